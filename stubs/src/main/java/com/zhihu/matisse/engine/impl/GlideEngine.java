// Stand-in for Matisse (com.zhihu.matisse, not served by any registry), written for this project:
// the Glide image engine that the app hands to the picker (see ImageEngine).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
