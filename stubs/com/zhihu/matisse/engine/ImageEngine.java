// Stand-in for Matisse's image loading engine type (com.zhihu.matisse.engine.ImageEngine). The
// system picker draws its own thumbnails, so nothing is asked of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
