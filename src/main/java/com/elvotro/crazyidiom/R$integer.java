/*
 * Declares an empty final class with no fields or methods.
 */
package com.elvotro.crazyidiom;

public final class R$integer {
   /**
    * The private constructor stops other classes from creating instances.
    */
   private R$integer() {
   }
}
