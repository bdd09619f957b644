/*
 * Retrofit service: claim sends a GET with the three ints as query parameters and returns a Call
 * that the caller must enqueue or execute.
 */
package syratia;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Claims the coins of a typed reward; the reply carries the new coin total.
 */
public interface ClaimRequest {
    @GET("/crazyIdiom/claimCoins")
    Call<ClaimResponse> claim(@Query("shards_state") int shardsState, @Query("pick_type") int pickType, @Query("fragment_count") int fragmentCount);
}
