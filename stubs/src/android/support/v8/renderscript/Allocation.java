// Stand-in for the RenderScript support library (android.support.v8.renderscript, SDK build-tools renderscript-v8):
// hands on to the platform android.renderscript.Allocation.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final android.renderscript.Allocation mAllocation;

    private Allocation(android.renderscript.Allocation allocation) {
        mAllocation = allocation;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.mRenderScript, bitmap));
    }

    public void copyTo(Bitmap bitmap) {
        mAllocation.copyTo(bitmap);
    }
}
