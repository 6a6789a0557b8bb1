package me.majiajie.pagerbottomtabstrip.listener;

/**
 * 按钮点击监听器
 */

public interface OnTabItemSelectListener {
    /**
     * 点击回调
     * @param index 元素索引
     * @param tag 自定义tag
     */
    void onSelected(int index,Object tag);

    /**
     * 重复点击的回调
     * @param index 元素索引
     * @param tag   自定义tag
     */
    void onRepeatClick(int index,Object tag);
}
