/*
 * Its only constant is BR.dialog, the id used to refer to the dialog binding variable.
 */
package com.elraro.charge;

/**
 * Ids of the charge module's data-binding variables, as the data binding compiler numbers them.
 */
public class BR {
    public static final int dialog = 1;
}
