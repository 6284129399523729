package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class x_2 {

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private float c;
    private float d;

    /**
     * Weak reference so this helper does not keep the delegate alive; every use re-reads it and
     * skips a cleared one.
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int errorCode) {
            x_2.this.e = true;
            b_2 delegate = x_2.this.f.get();
            if (delegate != null) delegate.a();
        }

        @Override
        public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
            if (fontResolvedSynchronously) return;
            x_2.this.e = true;
            b_2 delegate = x_2.this.f.get();
            if (delegate != null) delegate.a();
        }
    };
    /**
     * Starts true so the first g() call measures.
     */
    private boolean e = true;
    private TextAppearance g;
    private WeakReference<b_2> f = new WeakReference<>(null);

    public x_2(b_2 delegate) {
        i(delegate);
    }

    public TextPaint f() {
        return a;
    }

    public void i(@Nullable b_2 delegate) {
        this.f = new WeakReference<>(delegate);
    }

    /**
     * Null text still clears the stale flag, caching 0 for both width and ascent.
     */
    private void h(String text) {
        c = d(text);
        d = c(text);
        e = false;
    }

    private float c(String text) {
        if (text == null) return 0.0f;
        Paint.FontMetrics fontMetrics = a.getFontMetrics();
        return Math.abs(fontMetrics.ascent);
    }

    private float d(CharSequence text) {
        if (text == null) return 0.0f;
        return a.measureText(text, 0, text.length());
    }

    public float g(String text) {
        if (!e) return c;
        h(text);
        return c;
    }

    public TextAppearance e() {
        return g;
    }

    /**
     * Passing the same instance again does nothing. Passing null clears the appearance but still
     * notifies the delegate.
     */
    public void j(TextAppearance textAppearance, Context context) {
        if (this.g == textAppearance) return;
        this.g = textAppearance;

        if (textAppearance != null) {
            textAppearance.updateMeasureState(context, a, b);
            b_2 delegate = f.get();
            // The state is copied between the measure and draw updates so that updateDrawState
            // sees the delegate's current state.
            if (delegate != null) a.drawableState = delegate.getState();

            textAppearance.updateDrawState(context, a, b);
            e = true;
        }

        b_2 delegate = f.get();
        if (delegate != null) {
            delegate.a();
            delegate.onStateChange(delegate.getState());
        }
    }

    /**
     * Requires j() to have set a non-null appearance first.
     */
    public void l(Context context) {
        g.updateDrawState(context, a, b);
    }

    public void k(boolean pending) {
        e = pending;
    }

    public interface b_2 {
        @NonNull
        int[] getState();

        boolean onStateChange(@NonNull int[] state);

        void a();
    }
}
