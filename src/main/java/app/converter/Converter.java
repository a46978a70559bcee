package app.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Converts a value of type F to type T.
 */
public interface Converter<F,T> {

    /**
     * Each factory method returns null to mean the type is not handled here, so subclasses
     * override only the conversions they support.
     */
    abstract class  Factory{
        /**
         * Returns a {@link Converter} for converting an HTTP response body to {@code type}, or null if
         * {@code type} cannot be handled by this factory. Returns null by default.
         */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit){return null;}

        /**
         * Returns a {@link Converter} for converting {@code type} to an HTTP request body, or null if
         * {@code type} cannot be handled by this factory. Returns null by default.
         */
        public Converter<?,RequestBody>requestBodyConverter(Type type,Annotation[] parameterAnnotations,Annotation[] methodAnnotations,Retrofit retrofit){return null;}

        /**
         * Returns a {@link Converter} for converting {@code type} to a String, or null if {@code type}
         * cannot be handled by this factory. Returns null by default.
         */
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }
    }

}
