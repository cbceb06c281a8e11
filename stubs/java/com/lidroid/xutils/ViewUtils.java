// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the annotations of a handler by reflection.
 * <ul>
 * <li>{@link ContentView} on the class (or a superclass): the Activity's content view is set to
 * that layout (only by {@link #inject(Activity)}).</li>
 * <li>{@link ViewInject} fields get the result of findViewById.</li>
 * <li>{@link OnClick} methods become click listeners of the views with those ids; the method
 * takes the clicked View (or nothing).</li>
 * <li>{@link OnItemClick} methods become item click listeners of the AdapterViews with those ids;
 * the method takes (AdapterView&lt;?&gt;, View, int, long).</li>
 * </ul>
 * Fields and methods of any visibility are handled, in the handler's class and its superclasses up
 * to the framework classes. An id the layout lacks, or a view of the wrong type, is skipped with a
 * log line, never a crash.
 */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Sets the @ContentView layout, then binds fields and listeners against the Activity. */
	public static void inject(final Activity activity) {
		ContentView contentView = findContentView(activity.getClass());
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectInto(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Binds fields and listeners of handler (e.g. a fragment or view holder) against root. */
	public static void inject(Object handler, final View root) {
		injectInto(handler, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private interface Finder {
		View find(int id);
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("androidx.");
	}

	private static ContentView findContentView(Class<?> c) {
		for (; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			ContentView a = c.getAnnotation(ContentView.class);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	private static void injectInto(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject a = field.getAnnotation(ViewInject.class);
				if (a != null) {
					injectField(handler, field, finder.find(a.value()), a.value());
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						bindClick(handler, method, finder.find(id), id);
					}
				}
				OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
				if (itemClick != null) {
					for (int id : itemClick.value()) {
						bindItemClick(handler, method, finder.find(id), id);
					}
				}
			}
		}
	}

	private static void injectField(Object handler, Field field, View view, int id) {
		if (view == null) {
			Log.w(TAG, "no view with id " + id + " for field " + field.getName());
			return;
		}
		if (!field.getType().isInstance(view)) {
			Log.w(TAG, "view " + view.getClass().getName() + " with id " + id
					+ " does not fit field " + field.getName() + " of type " + field.getType().getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(handler, view);
		} catch (IllegalAccessException e) {
			Log.w(TAG, "cannot set field " + field.getName(), e);
		}
	}

	private static void bindClick(final Object handler, final Method method, View view, int id) {
		if (view == null) {
			Log.w(TAG, "no view with id " + id + " for @OnClick " + method.getName());
			return;
		}
		method.setAccessible(true);
		final boolean takesView = method.getParameterTypes().length == 1;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (takesView) {
					call(handler, method, v);
				} else {
					call(handler, method);
				}
			}
		});
	}

	private static void bindItemClick(final Object handler, final Method method, View view, int id) {
		if (!(view instanceof AdapterView)) {
			Log.w(TAG, "no AdapterView with id " + id + " for @OnItemClick " + method.getName());
			return;
		}
		method.setAccessible(true);
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				call(handler, method, parent, v, position, rowId);
			}
		});
	}

	/** Calls the handler's method; an exception it throws is passed on unchanged when unchecked. */
	private static void call(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
