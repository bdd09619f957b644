/*
 * Runtime-retained annotation for fields and methods: value holds the primary name and alternate
 * holds optional extra names, readable through reflection.
 */
package syratia;

@java.lang.annotation.Documented
@java.lang.annotation.Retention(value=java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(value={java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.METHOD})
public abstract @interface ApiFieldName {
    public abstract java.lang.String[] alternate() default {};
    public abstract java.lang.String value();
}
