/*
 * Fills fields marked with ViewInject by looking up each view id in the host's activity, view or
 * dialog. The constructor picks the lookup source once, based on the host's type. injectViews then
 * scans the host class's fields and assigns the views it finds. It stops with an exception at the
 * first view that is missing.
 */
package com.tencent.gamehelper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class ViewInjector {


	private Object target;
	/**
	 * At most one of activity, view and dialog is set, chosen by the host's type; fragments search
	 * their activity.
	 */
	private final Activity activity;
	private final View view;
	private final Dialog dialog;


	@SuppressLint("NewApi")
	private ViewInjector(Object host) {
		target = host;
		if (host instanceof Activity) {
			activity = (Activity) host;
			view = null;
			dialog=null;
		} else if (host instanceof Fragment) {
			// A fragment that is not yet attached has no activity, so later lookups find nothing
			// and injectViews throws.
			activity = ((Fragment) host).getActivity();
			view = null;
			dialog=null;
		} else if (host instanceof View) {
			view = (View) host;
			activity = null;
			dialog=null;
		} else if (host instanceof android.app.Fragment) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				throw new IllegalArgumentException(
						"Call fragment.getActivity() requires API level 11 but current min is "
								+ Build.VERSION.SDK_INT);
			} else {
				activity = ((android.app.Fragment) host).getActivity();
				view = null;
				dialog=null;
			}
		} else if (host instanceof  Dialog) {
			dialog=(Dialog)host;
			activity = null;
			view = null;
		}else {
			// Any other host type is rejected when the injector is built.
			throw new IllegalArgumentException(
					"object should be an instance of Activity,Fragment or View "
					);
					
		}
	}
	
	public static ViewInjector of(Object host){
		return new ViewInjector(host);
	}

	public void injectViews() {

		// getDeclaredFields covers only fields declared on the host's own class, not inherited
		// ones.
		Field[] fields = target.getClass().getDeclaredFields();
		for (Field field : fields) {
			Annotation[] annotations = field.getAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation.annotationType().equals(ViewInject.class)) {
					try {
						Class<?> fieldType = field.getType();
						ViewInject viewInjectAnnotation = ViewInject.class
								.cast(annotation);
						int id = viewInjectAnnotation.viewId();
						field.setAccessible(true);

						Object resView = null;
						if (activity != null) {
							// cast throws ClassCastException if the found view is not of the
							// field's type.
							resView = fieldType.cast(activity.findViewById(id));
						} else if (view != null) {
							resView = fieldType.cast(view.findViewById(id));
						}
						else if(dialog!=null){
							resView=fieldType.cast(dialog.findViewById(id));
						}

						if (resView != null) {
							field.set(target, resView);
						} else {
							// A missing view throws here, leaving any later annotated fields
							// unset.
							throw new IllegalStateException("findViewById(" + id + ") gave null for "
									+ field+",cann't inject ");
						}

						// Accessibility is switched back off after a successful set.
						field.setAccessible(false);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
