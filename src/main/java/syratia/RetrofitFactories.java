/*
 * Registered with Retrofit as a converter factory, it builds one response converter per requested
 * type from a shared Gson and that type's adapter.
 */
package syratia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters of the app's API: replies are JSON envelopes read by
 * {@link GsonResponseConverter}, which turns a failing code into a NetApiException.
 */
public final class RetrofitFactories extends Converter.Factory {

    private final Gson gson = new Gson();

    public static RetrofitFactories create() {
        return new RetrofitFactories();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only response bodies are handled here; for request bodies Converter.Factory returns null
        // by default, so Retrofit asks the next factory.
        return new GsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
