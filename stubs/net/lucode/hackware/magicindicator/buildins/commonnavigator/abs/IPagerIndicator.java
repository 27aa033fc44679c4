// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served on Maven Central);
// the stand-in hands it the number of titles instead of their positions.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(int titleCount);
}
