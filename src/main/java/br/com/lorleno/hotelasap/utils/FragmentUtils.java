package br.com.lorleno.hotelasap.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

	/**
	 * Replaces whatever containerId holds with a new fragment of clazz, built with args. With
	 * addToBackStack the change goes on the back stack, so Back undoes it.
	 */
	public static <T extends Fragment> T changeFragment(FragmentActivity activity, int containerId, Class<T> clazz, Bundle args, boolean addToBackStack) {
		T fragment = clazz.cast(Fragment.instantiate(activity, clazz.getName(), args));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
		return fragment;
	}
}
