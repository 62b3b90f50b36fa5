/*
 * Fluent bag of settings for one image load. It is created only through the static from*
 * factories, so only one source, a url or a resource id, is set. Every public setter returns this
 * so that calls can be chained, and ImageRequestFactory reads the getters when it builds requests
 * and a controller. Some accessors share fields that carry other names: tap-to-retry lives in
 * progressiveRendering, local thumbnail preview in tapToRetry, and progressive rendering in
 * progressiveFlag. Each getter and setter pair uses the same field, so values round-trip.
 */
package com.quavolix.frescopainter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;

public class ImageOptions {
    /**
     * Private so that options always start from fromUrl, fromResId, fromAsset or fromFile.
     */
    private ImageOptions() {

    }

    private String url;
    private int resId;
    private ScalingUtils.ScaleType retryScaleType;
    private ScalingUtils.ScaleType placeholderScaleType;
    private ScalingUtils.ScaleType failureScaleType;
    private int retryCount;
    private String lowResUri;
    /**
     * These non-zero defaults apply when the setter is never called: auto rotation and animation
     * autoplay are on, and the fade is 300.
     */
    private boolean autoRotate = true;
    private boolean autoPlayAnimations = true;
    private int fadeDuration = 300;
    private int imageWidth;
    private int imageHeight;
    private float blurRadius;
    private FrescoPainterDraweeInterceptor interceptor;
    private int placeholderResId;
    private int errorResId;
    private int retryResId;
    private int maxBitmapDimension;
    private boolean progressiveFlag = false;
    private int lowestRequestLevel = 1;
    private int maxDimension;
    private int resizeWidth;
    private int resizeHeight;
    private float aspectRatio;
    /**
     * Null until a padding setter runs; isForceStatic reads it as a marker as well as a spacing.
     */
    private Padding padding;
    private ScalingUtils.ScaleType progressScaleType;
    private ScalingUtils.ScaleType actualScaleType;
    /**
     * Backs isTapToRetry and setTapToRetry, whatever its name says.
     */
    private boolean progressiveRendering;
    /**
     * Backs isLocalThumbnailPreview and setLocalThumbnailPreview; false by default.
     */
    private boolean tapToRetry = false;

    public int getRetryCount() {
        return retryCount;
    }

    public ImageOptions setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public FrescoPainterDraweeInterceptor getInterceptor() {
        return interceptor;
    }

    public ImageOptions setInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    public ImageOptions setRetryScaleType(ScalingUtils.ScaleType retryScaleType) {
        this.retryScaleType = retryScaleType;
        return this;
    }

    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    public ImageOptions setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    /**
     * 设置当前图片是否为渐进式
     *
     * @param progressiveRendering
     * @return
     */
    public ImageOptions setProgressiveRendering(boolean progressiveRendering) {
        // Stored in progressiveFlag, which only isProgressiveRendering reads.
        this.progressiveFlag = progressiveRendering;
        return this;
    }

    /**
     * @return 返回当前图片是否为渐进式
     */
    public boolean isProgressiveRendering() {
        return this.progressiveFlag;
    }

    /**
     * @return 返回异常占位图的缩放规则
     */
    public ScalingUtils.ScaleType getFailureScaleType() {
        return failureScaleType;
    }

    /**
     * 设置异常占位图的缩放规则 {@link ScalingUtils.ScaleType}
     *
     * @param failureScaleType
     * @return
     */
    public ImageOptions setFailureScaleType(ScalingUtils.ScaleType failureScaleType) {
        this.failureScaleType = failureScaleType;
        return this;
    }

    /**
     * 设置图片加载最低级别
     *
     * @param lowestRequestLevel 取值：1、全部，2、磁盘缓存，3、解码内存，4、位图内存
     * @return
     */
    public ImageOptions setLowestRequestLevel(int lowestRequestLevel) {
        // Stored unchecked. ImageRequestFactory maps 1 to 4 onto request levels and treats any
        // other number, such as 0 or 7, like 1 (full fetch).
        this.lowestRequestLevel = lowestRequestLevel;
        return this;
    }

    /**
     * @return 返回图片加载最低级别
     */
    public int getLowestRequestLevel() {
        return lowestRequestLevel;
    }

    /**
     * @return 返回图片本地资源id
     */
    public int getResId() {
        return resId;
    }

    /**
     * @return 返回图片网络或磁盘位置
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return 返回图片宽度标准
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * @return 返回图片高度标准
     */
    public int getImageHeight() {
        return imageHeight;
    }

    public int getMaxBitmapDimension() {
        return maxBitmapDimension;
    }

    /**
     * 设置图片位图大小限制
     *
     * @param maxBitmapDimension
     * @return
     */
    public ImageOptions setMaxBitmapDimension(int maxBitmapDimension) {
        this.maxBitmapDimension = maxBitmapDimension;
        return this;
    }

    /**
     * @return 返回图片宽高比
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 设置图片宽高比例
     *
     * @param aspectRatio
     * @return
     */
    public ImageOptions setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * @return 返回图片模糊度
     */
    public float getBlurRadius() {
        return blurRadius;
    }

    /**
     * 设置图片模糊度
     *
     * @param blurRadius
     * @return
     */
    public ImageOptions setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    /**
     * @return 返回图片调整大小最大值
     */
    public int getMaxDimension() {
        return maxDimension;
    }

    /**
     * @return 返回图片占位图，本地资源id
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * @return 返回图片异常时，图片id
     */
    public int getErrorResId() {
        return errorResId;
    }

    /**
     * @return 返回图片点击重试图片资源
     */
    public int getRetryResId() {
        return retryResId;
    }

    /**
     * @return 返回图片调整后宽度值
     */
    public int getResizeWidth() {
        return resizeWidth;
    }

    /**
     * @return 返回图片调整后高度值
     */
    public int getResizeHeight() {
        return resizeHeight;
    }

    public Padding getPadding() {
        return padding;
    }

    public ScalingUtils.ScaleType getProgressScaleType() {
        return progressScaleType;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public String getLowResUri() {
        return lowResUri;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * Reads progressiveRendering, the field that setTapToRetry writes, and feeds
     * setTapToRetryEnabled in ImageRequestFactory.buildController.
     */
    public boolean isTapToRetry() {
        return progressiveRendering;
    }

    public boolean isAutoPlayAnimations() {
        return autoPlayAnimations;
    }

    /**
     * 是否强制静态化图片，针对图片去掉动图效果
     *
     * @return 返回是否强制静态化图片
     */
    public boolean isForceStatic() {
        // True only when padding exists and all four sides equal -1, which is what
        // setPaddingUnset(true) produces. setPaddingAll(5) gives false, and so does a Padding with
        // one side not -1, such as (-1, -1, -1, 0).
        return !(padding == null || padding.getRight() != -1 || padding.getBottom() != -1 || padding.getLeft() != -1 || padding.getTop() != -1);
    }

    /**
     * 是否启用本地缩略图预览
     *
     * @return
     */
    public boolean isLocalThumbnailPreview() {
        // Reads tapToRetry, the field that setLocalThumbnailPreview writes.
        return tapToRetry;
    }

    /**
     * Only ASSET_PREFIX and FILE_PREFIX are prepended by the factories below; fromUrl stores its
     * string as given, scheme included.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String FILE_PREFIX = "file://";
    public static final String ASSET_PREFIX = "asset://";

    /**
     * Url创建图片加载参数
     *
     * @param url
     * @return
     */
    public static ImageOptions fromUrl(String url) {
        return new ImageOptions().setUrl(url);
    }

    /**
     * 资源ID创建图片加载参数
     *
     * @param resId
     * @return
     */
    public static ImageOptions fromResId(int resId) {
        // url stays null. Such options belong in buildImageRequest, not buildSourceRequest,
        // because the latter parses the url.
        return new ImageOptions().setResId(resId);
    }

    /**
     * assert文件创建图片加载参数
     *
     * @param url
     * @return
     */
    public static ImageOptions fromAsset(String url) {
        return new ImageOptions().setUrl(ASSET_PREFIX + url);
    }

    /**
     * 磁盘文件创建图片加载参数
     *
     * @param url
     * @return
     */
    public static ImageOptions fromFile(String url) {
        return new ImageOptions().setUrl(FILE_PREFIX + url);
    }

    /**
     * 设置图片显示缩放规则
     *
     * @param scaleType
     * @return
     */
    public ImageOptions setActualScaleType(ScalingUtils.ScaleType scaleType) {
        this.actualScaleType = scaleType;
        return this;
    }

    /**
     * 设置图片调整处理最大值
     *
     * @param maxDimension
     * @return
     */
    public ImageOptions setMaxDimension(int maxDimension) {
        this.maxDimension = maxDimension;
        return this;
    }

    /**
     * Private: the source is fixed at creation, so options cannot later be switched between a url
     * and a resource.
     */
    private ImageOptions setUrl(String url) {
        this.url = url;
        return this;
    }

    private ImageOptions setResId(int resId) {
        this.resId = resId;
        return this;
    }

    /**
     * A null or empty value makes buildLowResRequest return null, so no low-res image is requested
     * first.
     */
    public ImageOptions setLowResUri(String lowResUri) {
        this.lowResUri = lowResUri;
        return this;
    }

    public ImageOptions setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public ImageOptions setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public ImageOptions setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    /**
     * Default true; both request builders pass it to setAutoRotateEnabled.
     */
    public ImageOptions setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    /**
     * 配置加载占位图，本地id
     *
     * @param placeholderResId
     * @return
     */
    public ImageOptions setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * 配置加载图片失败后的占位图，本地id
     *
     * @param errorResId
     * @return
     */
    public ImageOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    /**
     * 配置加载图片时候使用点击重试图片
     *
     * @param retryResId
     * @return
     */
    public ImageOptions setRetryResId(int retryResId) {
        this.retryResId = retryResId;
        return this;
    }

    /**
     * 调整大小宽度
     *
     * @param resizeWidth
     * @return
     */
    public ImageOptions setResizeWidth(int resizeWidth) {
        // Takes effect in ImageRequestFactory only when both resize width and height are above 0;
        // a width of 300 with height 0 leaves the request unresized.
        this.resizeWidth = resizeWidth;
        return this;
    }

    /**
     * 调整大小高度
     *
     * @param resizeHeight
     * @return
     */
    public ImageOptions setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
        return this;
    }

    /**
     * 设置显示图片上下左右的间距
     *
     * @param padding
     * @return
     */
    public ImageOptions setPaddingAll(int padding) {
        // Reuses an existing Padding by changing its four sides in place. A Padding earlier marked
        // unset by setPaddingUnset therefore becomes a real spacing, and isForceStatic turns
        // false.
        if (this.padding == null) {
            this.padding = new Padding(padding, padding, padding, padding);
        } else {
            this.padding.setRight(padding);
            this.padding.setBottom(padding);
            this.padding.setLeft(padding);
            this.padding.setTop(padding);
        }
        return this;
    }

    public ImageOptions setPadding(Padding padding) {
        // Stores what padding.copy() returns, not the argument itself; a null argument throws
        // NullPointerException.
        this.padding = padding.copy();
        return this;
    }

    /**
     * 加载过程缩放类型
     *
     * @param progressScaleType
     * @return
     */
    public ImageOptions setProgressScaleType(ScalingUtils.ScaleType progressScaleType) {
        this.progressScaleType = progressScaleType;
        return this;
    }

    /**
     * 取消图片展示间距
     *
     * @param padding
     * @return
     */
    public ImageOptions setPaddingUnset(boolean padding) {
        // Passing false does nothing; it does not restore any earlier padding.
        if (padding) {
            if (this.padding == null) {
                // -1 on every side is what isForceStatic looks for, so this also forces a static
                // decode.
                this.padding = new Padding(-1, -1, -1, -1);
            } else {
                this.padding.setBottom(-1);
                this.padding.setTop(-1);
                this.padding.setRight(-1);
                this.padding.setLeft(-1);
            }
        }
        return this;
    }

    /**
     * 当加载失败后，设置图片点击重试标志
     *
     * @param tapToRetry
     * @return
     */
    public ImageOptions setTapToRetry(boolean tapToRetry) {
        this.progressiveRendering = tapToRetry;
        return this;
    }

    /**
     * 自动播放动图
     *
     * @param autoPlayAnimations
     * @return
     */
    public ImageOptions setAutoPlayAnimations(boolean autoPlayAnimations) {
        // buildController reads this as setAutoPlayAnimations; default true.
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    /**
     * 启用本地缩略图预览
     *
     * @param localThumbnailPreviewsEnabled
     * @return
     */
    public ImageOptions setLocalThumbnailPreview(boolean localThumbnailPreviewsEnabled) {
        // Writes tapToRetry, which isLocalThumbnailPreview returns and ImageRequestFactory passes
        // to setLocalThumbnailPreviewsEnabled.
        this.tapToRetry = localThumbnailPreviewsEnabled;
        return this;
    }
}
