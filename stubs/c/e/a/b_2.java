// Stands in for the font library the app calls as c.e.a.b_2 (served by no registry): sets the app's typeface.
package c.e.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class b_2 {

    public static final a l = new a();

    private final Application application;
    private String folder;
    private String file;

    private b_2(Application application) {
        this.application = application;
    }

    public static final class a {

        private a() {
        }

        /** A setup for the application the context belongs to. */
        public b_2 b(Context context) {
            return new b_2((Application) context.getApplicationContext());
        }
    }

    /** The assets folder that holds the font. */
    public void g(String folder) {
        this.folder = folder;
    }

    /** The font file inside the folder. */
    public void h(String file) {
        this.file = file;
    }

    /**
     * Loads the font and gives it to every TextView of each resumed activity, including views that
     * are added while it stays resumed.
     */
    public void f() {
        Typeface typeface = Typeface.createFromAsset(application.getAssets(), folder + "/" + file);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private View decor;
            private ViewTreeObserver.OnGlobalLayoutListener listener;

            @Override
            public void onActivityResumed(Activity activity) {
                decor = activity.getWindow().getDecorView();
                listener = () -> apply(decor, typeface);
                apply(decor, typeface);
                decor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (decor != null) {
                    decor.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    decor = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView && ((TextView) view).getTypeface() != typeface) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
