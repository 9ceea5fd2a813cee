// Stand-in for ultra-ptr's PtrUIHandler: a header that follows the pull (percent is the pull over the refresh threshold).
package in.srain.cube.views.ptr;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, float percent);
}
