/*
 * Holds one custom permission name as a string constant.
 */
package br.com.lorleno.hotelasap;

public final class Manifest {

	public static final class permission {

		public static final String MAPS_RECEIVE = "br.com.lorleno.hotelasap.permission.MAPS_RECEIVE";
	}
}
