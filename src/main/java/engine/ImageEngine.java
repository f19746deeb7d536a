package engine;

/**
 * The image engine the app hands to the album picker.
 */
public class ImageEngine implements com.zhihu.matisse.engine.ImageEngine {
}
