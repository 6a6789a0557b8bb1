// Stand-in for the RenderScript support library (android.support.v8.renderscript, SDK build-tools renderscript-v8):
// hands on to the platform android.renderscript.Element.
package android.support.v8.renderscript;

public class Element {
    final android.renderscript.Element mElement;

    private Element(android.renderscript.Element element) {
        mElement = element;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(android.renderscript.Element.U8_4(rs.mRenderScript));
    }
}
