package app.imagegen;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots the end value and settles on it. amplitude sets how slowly the
 * swing dies away, frequency how fast it swings.
 */
public class SpringInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public SpringInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
