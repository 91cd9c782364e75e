/*
 * Reports the largest texture side the OpenGL ES driver accepts by building a throwaway EGL setup.
 * It initializes the default display, picks a config, creates a context and a small pbuffer
 * surface, and makes them current. It then reads GL_MAX_TEXTURE_SIZE, destroys the surface and
 * context, and terminates the display. BitmapLoadUtils uses the result as an upper bound on
 * decoded image sides.
 */
package app.image;

import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class GlTextureLimits {

    // Sets up a temporary pbuffer GL context only to read the maximum texture size
    public static int queryMaxTextureSize() {
        int[] version = new int[2];
        int[] pbufferAttribs = {12375, 100, 12374, 100, 12344};
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        egl.eglInitialize(display, version);

        int[] configAttribs = {12325, 0, 12326, 0, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344};
        int[] numConfigs = new int[1];

        // The first call passes a null array only to learn how many configs match; the second call
        // fills an array of that size.
        egl.eglChooseConfig(display, configAttribs, null, 0, numConfigs);

        EGLConfig[] configs = new EGLConfig[numConfigs[0]];
        egl.eglChooseConfig(display, configAttribs, configs, numConfigs[0], numConfigs);

        // The first matching config is used for both the context and the pbuffer surface.
        EGLConfig config = configs[0];
        int[] contextAttribs = {12440, 2, 12344};

        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, pbufferAttribs);

        // glGetIntegerv needs a current context on this thread, so this call must come before the
        // query.
        egl.eglMakeCurrent(display, surface, surface, context);

        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxTextureSize[0];
    }
}
