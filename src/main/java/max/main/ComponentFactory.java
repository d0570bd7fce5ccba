/*
 * Single access point that hands out the app's shared helpers, such as codec, image, cache, color,
 * time, file, logging, string, task and general utilities. Each getter only returns that helper's
 * own getInstance result, so the factory keeps no helper references itself. Callers reach the
 * factory through getInstance, which creates it on first use.
 */
package max.main;

import util.AppUtils;
import app.util.Base64Codec;
import app.util.CacheCleaner;
import app.util.ColorHelper;
import util.CommonUtils;
import app.util.FileUtils;
import util.GeneralUtils;
import app.util.ImageBytes;
import app.util.ImageProcessor;
import app.util.Logger;
import util.MiscUtils;
import app.util.StringHelper;
import app.util.TaskExecutor;
import app.util.TimeUtils;

public class ComponentFactory {
    /**
     * Null until the first getInstance call.
     */
    private static ComponentFactory instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private ComponentFactory() {
    }

    public Base64Codec getBase64Codec() {
        return Base64Codec.getInstance();
    }

    public ImageBytes getImageBytes() {
        return ImageBytes.getInstance();
    }

    public CacheCleaner getCacheCleaner() {
        return CacheCleaner.getInstance();
    }

    public ColorHelper getColorHelper() {
        return ColorHelper.getInstance();
    }

    public TimeUtils getTimeUtils() {
        return TimeUtils.getInstance();
    }

    public CommonUtils getCommonUtils() {
        return CommonUtils.getInstance();
    }

    public FileUtils getFileUtils() {
        return FileUtils.getInstance();
    }

    public ImageProcessor getImageProcessor() {
        return ImageProcessor.getInstance();
    }

    public AppUtils getAppUtils() {
        return AppUtils.getInstance();
    }

    public Logger getLogger() {
        return Logger.getInstance();
    }

    public GeneralUtils getGeneralUtils() {
        return GeneralUtils.getInstance();
    }

    public StringHelper getStringHelper() {
        return StringHelper.getInstance();
    }

    public TaskExecutor getTaskExecutor() {
        return TaskExecutor.getInstance();
    }

    public MiscUtils getMiscUtils() {
        return MiscUtils.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ComponentFactory getInstance(){
        if (instance == null){
            instance = new ComponentFactory();
        }
        return instance;
    }
}
