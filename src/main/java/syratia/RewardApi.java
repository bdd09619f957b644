/*
 * A Retrofit service interface: each method maps to a GET on the base URL with query parameters
 * and returns a Call that the caller must enqueue or execute.
 */
package syratia;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The reward API of the home page: reward bubbles, the element upgrade lists, the element levels
 * and their upgrade.
 */
public interface RewardApi {

    /**
     * count and type go straight into the query, and nothing here checks their ranges.
     */
    @GET("reward/getRandomRewards")
    Call<RandomRewardData> getRandomRewards(@Query("count") int count, @Query("type") int type);

    @GET("task/getUserTaskList")
    Call<TaskListResponse> getTaskList(@Query("source") int source);

    @GET("reward/getLevelAddition")
    Call<LevelAdditionResponse> getLevelAddition(@Query("type") int type);

    /** Upgrades the element of the given type, paid by 1 coins or 2 watched videos. */
    @GET("reward/upgrade")
    Call<ResultResponse> receiveReward(@Query("type") int type, @Query("pay") int pay);
}
