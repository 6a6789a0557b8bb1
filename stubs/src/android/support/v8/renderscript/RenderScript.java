// Stand-in for the RenderScript support library (android.support.v8.renderscript, SDK build-tools renderscript-v8):
// hands on to the platform android.renderscript.RenderScript.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    final android.renderscript.RenderScript mRenderScript;

    private RenderScript(android.renderscript.RenderScript renderScript) {
        mRenderScript = renderScript;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }
}
