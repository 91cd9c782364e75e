package app.resource;

import E1.m_2;

import G1.v_2;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Transformation that returns the given resource unchanged at any requested size and writes
 * nothing into the digest.
 */
public final class UnitTransformation implements m_2 {
    private static final m_2 instance = new UnitTransformation();

    private UnitTransformation() {
    }

    @Override
    public v_2 b(Context context, v_2 resource, int outWidth, int outHeight) {
        return resource;
    }

    public void a(MessageDigest messageDigest) {
    }

    /**
     * Always returns the same single instance built when the class loads.
     */
    public static UnitTransformation getInstance() {
        return (UnitTransformation) instance;
    }
}
