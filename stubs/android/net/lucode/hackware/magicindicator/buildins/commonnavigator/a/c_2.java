// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): no support-library build is
// served. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** IPagerIndicator as the order list names it. */
public interface c_2 extends IPagerIndicator {
}
