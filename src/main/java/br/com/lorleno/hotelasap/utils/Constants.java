/*
 * String constants shared across the app; interface fields are implicitly public, static and
 * final.
 */
package br.com.lorleno.hotelasap.utils;

public interface Constants {

   public static final String HOTELASAP = "hotelasap";

   public static final String TICKET = "ticket";

   public static final String PERSON = "person";

   public static final String CREDITCARD = "creditcard";

   public static final String BRL = "BRL";

   public static final String PROVIDER = "cmnet";

}
