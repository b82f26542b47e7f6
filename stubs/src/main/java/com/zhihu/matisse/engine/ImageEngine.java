// Stand-in for Matisse (com.zhihu.matisse, not served by any registry), written for this project:
// the image loader Matisse draws its thumbnail grid with. The stand-in picker shows the system
// document picker, which draws its own thumbnails, so the engine has nothing to load.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
