/*
 * Callers compare code with 0; any other value marks failure.
 */
package syratia;

/**
 * A reply that carries only its result code; 0 is success.
 */
public class ResultResponse {
    public int code;
}
