/*
 * Wraps one image frame with a lazily built, size-limited thumbnail, a rotation angle, flip
 * operations and a container of annotation shapes drawn over the frame. getThumbnail builds the
 * thumbnail through loadImage and createThumbnail only when none is cached. createThumbnail fits
 * the image into 160 by 160 and applies window/level and VOI LUT settings through a static lookup
 * table that every instance shares. The annotation pages are exported as delimited text by
 * buildExportText, and they are mirrored together with the image when it is flipped.
 */
package pl.com.norsalix.exhibeon;

import com.vladium.utils.timing.ITimer;
import com.vladium.utils.timing.TimerFactory;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ImageProcessor;

import java.awt.Image;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.exhibeon.tools.RotationListener;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Frame;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.utils.AbstractLoggers;
import pl.com.norsalix.med.utils.coords.Point3DDouble;
import pl.com.norsalix.med.utils.lut.LookUpTable;
import pl.com.norsalix.med.utils.lut.VoiLut;

/**
 * Frame data that also creates thumbnails.
 */
public class FrameImage extends Frame {
    boolean pendingLoad = false;
    boolean thumbRequested = false;
    private boolean fullFrame;
    private long timeStamp;
    private long sequenceNumber;
    /**
     * Angle in radians; rotateClockwise and rotateCounterClockwise step it by π/2, and loadImage
     * resets it to 0.
     */
    private double rotation = 0;
    protected String label;
    /**
     * Holds the annotation shapes (pages) for this frame; buildExportText reads them back and the
     * flip methods mirror them.
     */
    private PageContainer panel = new PageContainer();
    /**
     * Thumbnail built by createThumbnail; once set, getThumbnail returns it without reloading.
     */
    private Image cachedImage;
    protected DicomData dicomData;

    /**
     * Shared by every instance; createThumbnail updates it just before each createImage call, so
     * its state reflects the last thumbnail built.
     */
    private static LookUpTable lookUpTable = new LookUpTable();

    ITimer timer = TimerFactory.newTimer();

    public FrameImage(Instance newParent, int newId, DicomDataSet dicomDataSet) {
        super(newParent, newId, dicomDataSet);
    }

    public FrameImage(ImagePlus newImagePlus, Frame p) {
        super(newImagePlus, p);
    }

    public FrameImage(Instance newParent, int newId) {
        super(newParent, newId);
    }
    public static Logger logger = Logger.getLogger(FrameImage.class.getName());

    private static final int THUMB_WIDTH = 160;
    private static final int THUMB_HEIGHT = 160;

    /**
     * Returns null when the image, its processor or its file info is missing. Otherwise it returns
     * a copy no larger than THUMB_WIDTH by THUMB_HEIGHT, rendered with window/level and VOI LUT
     * settings taken from the source image.
     */
    private static Image createThumbnail(ImagePlus imp) {
        ImagePlus thumbnailImage = imp;
        if (thumbnailImage == null)
        {
            return null;
        }
        ImageProcessor ip = thumbnailImage.ip;
        if (ip == null) {
            return null;
        }
        ImageProcessor imageProcessor = thumbnailImage.getProcessor();
        if (imageProcessor == null) {
            return null;
        }

        final int w = imageProcessor.getWidth();
        final int h = imageProcessor.getHeight();
        int newWidth;
        int newHeight;
        final double ratio = (double) w / h;
        // fit the longer side into the thumbnail size, keeping the aspect ratio
        if (ratio > 1) {
            newWidth = Math.min(THUMB_WIDTH, w);
            newHeight = (int) (newWidth / ratio);
        }
        else
        {
            newHeight = Math.min(THUMB_HEIGHT, h);
            newWidth = (int)(newHeight*ratio);
        }
        ImagePlus imagePlus2 = thumbnailImage.createImagePlus();
        ImageProcessor ip2 = imageProcessor.createProcessor(newWidth, newHeight);
        imagePlus2.setProcessor(null, ip2);
        // Resamples the source processor into the new processor that is attached to imagePlus2.
        imageProcessor.resize(newWidth, newHeight, imagePlus2.getProcessor());
        FileInfo fileInfo = thumbnailImage.getFileInfo();
        if (fileInfo == null)
        {
            return null;
        }
        imagePlus2.setFileInfo(fileInfo);
        pl.com.norsalix.exhibeon.gui.PresetSource windowLevel = new pl.com.norsalix.exhibeon.gui.PresetSource();
        // Takes window/level from the original image's file info and fits it to the resized
        // processor's range.
        windowLevel.applyFromFileInfo(thumbnailImage);
        windowLevel.ensureRange(imagePlus2.getProcessor());
        VoiLut lut = pl.com.norsalix.exhibeon.gui.ViewController.getVoiLut(thumbnailImage);
        ImageProcessor ip1 = imagePlus2.ip;
        double ls = ip1.getMin();
        double hs = ip1.getMax();
        // Display min and max are mapped through the VOI LUT before the shared lookup table is
        // rebuilt from them.
        ls = AppUtilities.applyLut(ip1, lut,  ls);
        hs = AppUtilities.applyLut(ip1, lut, hs);
        lookUpTable.update(ls, hs, ip1.getLutSize(thumbnailImage.getVoiLut()), fileInfo.whiteIsZero, thumbnailImage.getVoiLut());
        Image image1 = imagePlus2.getProcessor().createImage(lookUpTable);
        return image1;
    }

    /**
     * Puts the shape at z-order 0 and sizes it to cover the whole panel; always returns 1.
     */
    public int addComponent(AnnotationShape shape) {
        panel.add(shape);
        shape.setActive(true);
        panel.setComponentZOrder(shape, 0);
        shape.setSize2(panel.getWidth(), panel.getHeight());
        panel.validate();
        return 1;
    }

    /**
     * Returns null when there are no pages, when the parent source is a DICOMDIR, or when the SOP
     * or series instance UID is empty. Otherwise it writes one record per page: the fields are
     * separated by messages[7], each record ends with messages[0], and records are joined by
     * messages[3].
     */
    public StringBuilder buildExportText() {
        int pagesCount = panel.getPageCount();
        if(pagesCount != 0) {
            String sopInsUID = getParent().getSOPInsUID();
            String seriesInsUID = getParent().getParent().getSerInsUID();
            int parentType = getParentSource().getType();
            System.out.println(messages[6]);
            if (parentType == Source.Types.DicomDirSource)
            {
                logger.debug(messages[2] + sopInsUID + "");
                return null;
            }
            if (sopInsUID.length() == 0)
            {
                logger.warn(messages[1]);
                return null;
            }
            if(seriesInsUID.length() == 0 )
            {
                logger.warn(messages[1]);
                return null;
            }
            StringBuilder tempBuf = new StringBuilder();
            for (int pagesNr = 0; pagesNr < pagesCount; ++pagesNr) {
                AnnotationShape shape = panel.getPage(pagesNr);
                int frameSlide = 1;
                String type = shape.getTypeName();
                String xmlText = shape.toXmlString();
                String scaleText = String.valueOf(shape.getImageScale());
                logger.debug(messages[4] + scaleText);
                // Keeps at most 10 characters of the scale; for example 0.3333333333333333 becomes
                // "0.33333333".
                if (scaleText.length() > 10)
                {
                    scaleText = String.valueOf(shape.getImageScale()).substring(0, 10);
                }
                else
                {
                    logger.debug(messages[5] + scaleText);
                }
                int annotationStatus = 1;
                tempBuf.append("");
                tempBuf.append("");
                tempBuf.append(sopInsUID);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(relatedFrameNr);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(frameSlide);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(type);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(xmlText);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(annotationStatus);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(seriesInsUID);
                tempBuf.append(messages[7]);
                tempBuf.append("");
                tempBuf.append(scaleText);
                tempBuf.append(messages[0]);
                tempBuf.append("");
                // separator between pages, not after the last one
                if (pagesNr < pagesCount - 1) {
                    tempBuf.append(messages[3]);
                }
            }
            return tempBuf;
        }
        return null;
    }

    /**
     * Called only from getThumbnail when no thumbnail is cached. It logs how long the base class
     * takes to return the image and resets the rotation to 0. If an image exists, it copies its
     * file info and builds the thumbnail.
     */
    private void loadImage() {
        long start = System.currentTimeMillis();
        ImagePlus imagePlus = super.getImagePlus();
        long finish = System.currentTimeMillis();
        AbstractLoggers.perfLogger.debug(messages[13] + (finish - start) + messages[12]);
        setRotation(0);
        if (imagePlus == null)
            return;
        fileInfo = imagePlus.getFileInfo();
        if (cachedImage != null)
            return;
        cachedImage = createThumbnail(imagePlus);
        return;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Dot product of the frame's middle point and its normal, giving the plane's offset along the
     * normal; for example, middle (10,0,5) with normal (0,0,1) gives 5.
     */
    public double getPlaneOffset() {
        Point3DDouble rot = getFrameMiddlePoint();
        Point3DDouble normalVector = getNormalVector();
        return rot.x * normalVector.x + rot.y * normalVector.y + rot.z * normalVector.z;
    }

    public PageContainer getPanel() {
        return panel;
    }

    /**
     * Picks the translation key from the pixel-spacing calibration mode; any mode other than the
     * two named ones falls through to messages[19].
     */
    public String getCalibrationLabel() {
        if(getPixelSpacingCalibrationMode() == FileInfo.PixelSpacingCalibrationMode.PIXEL_SPACING)
            return TranslationLoader.translate(messages[17]);
        else if(getPixelSpacingCalibrationMode() == FileInfo.PixelSpacingCalibrationMode.IMAGER_PIXEL_SPACING)
            return TranslationLoader.translate(messages[18]);
        else
            return TranslationLoader.translate(messages[19]);
    }

    public DicomData getDicomData() {
        return dicomData;
    }

    public double getRotation() {
        return rotation;
    }

    @Override
    public synchronized void free() {
        super.free();
        if (dicomData == null)
            return;
        dicomData.getFirstInstance().getFileInfo().closeDicomStream();
    }

    /**
     * Synchronized so that two callers on the same frame do not both build the thumbnail.
     */
    public synchronized Image getThumbnail() {
        if (cachedImage == null) {
            loadImage();
        }
        return cachedImage;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * FramesMode asks whether the full image is loaded and ThumbsMode asks whether the thumbnail
     * is built; any other mode throws IllegalArgumentException.
     */
    public boolean isDecoded(ThumbsOrFramesMode showThumbnails) {
        ThumbsOrFramesMode mode = showThumbnails;
        if (logger.isDebugEnabled())
        {
            logger.debug(messages[11] + showThumbnails + messages[10] + getImagePlusPureGetter() + messages[8] + cachedImage);
        }
        if (mode == ThumbsOrFramesMode.FramesMode)
            return getImagePlusPureGetter() != null;
        if (mode == ThumbsOrFramesMode.ThumbsMode)
            return cachedImage != null;
        throw new IllegalArgumentException(messages[9] + showThumbnails);
    }

    public boolean isSameStudy(FrameImage frame) {
        return getRelatedStudy().equals(frame.getRelatedStudy());
    }

    public boolean isFullFrame() {
        return fullFrame;
    }

    /**
     * True when there is any flip or any rotation other than 0.
     */
    public boolean isTransformed() {
        return (isFlipHorizontal() || isFlipVertical() || getRotation() != 0);
    }

    /**
     * The angle is stored only when the image, its AWT image and its processor all exist;
     * otherwise it logs a warning and keeps the old angle.
     */
    public void applyRotation(double rotation) {
        ImagePlus imagePlus = getImagePlusPureGetter();
        if (imagePlus == null || imagePlus.getImage() == null
                || imagePlus.getProcessor() == null) {
            logger.warn(messages[21]);
            return;
        }
        setRotation(rotation);
        logger.debug(messages[20] + rotation);
    }

    public void rotateCounterClockwise() {
        // From 0 this passes -π/2 to roundRadians before storing the result.
        applyRotation(RotationListener.roundRadians(getRotation() - Math.PI / 2));
    }

    public void rotateClockwise() {
        applyRotation(RotationListener.roundRadians(getRotation() + Math.PI / 2));
    }

    public void setDicomData(DicomData dicomData) {
        this.dicomData = dicomData;
    }

    private void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /**
     * While "use all selected" is active, full frames are added to the selection and other frames
     * are removed from it.
     */
    public void setFrameInfo(boolean fullFrame, long timeStamp, long sequenceNumber) {
        this.fullFrame = fullFrame;
        this.timeStamp = timeStamp;
        this.sequenceNumber = sequenceNumber;
        if (ImageSelection.isUseAllSelected()) {
            if (fullFrame)
                ImageSelection.select(this);
            else
                ImageSelection.deselect(this, false);
        }
    }

    /**
     * Writes the frame number and size, each followed by linebrk; if reading them throws, the
     * error is logged and messages[16] is appended instead.
     */
    public String toString(String linebrk) {
        StringBuilder buf = new StringBuilder();
        try {
            buf.append(messages[15]).append(relatedFrameNr).append(linebrk);
            buf.append("").append(getWidth()).append("")
                .append(getHeight()).append("").append(linebrk);
        } catch(Exception e) {
            if (LOGGER.isInfoEnabled())
                LOGGER.info(messages[14] + e.getMessage(), e);
            buf.append(messages[16]);
        }
        return buf.toString();
    }

    public void flipHorizontally() {
        // The annotation panel is mirrored along with the image so the overlays stay aligned with
        // the pixels.
        this.flipHorizontalImage();
        getPanel().mirrorX();
    }

    public void flipVertically() {
        this.flipVerticalImage();
        getPanel().mirrorY();
    }

    /**
     * Filled once in the static block below; the methods above pick their log text and keys by
     * index.
     */
    private static final String[] messages;
    static {
        String[] temp_src = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] temp = new String[22];
        for (int temp_i = 0; temp_i < temp.length; temp_i++)
        {
            char[] temp_chars = temp_src[temp_i].toCharArray();
            // Each character is XOR-ed with a key chosen by its position modulo 5, and the result
            // is interned.
            for (int temp_j = 0; temp_j < temp_chars.length; temp_j++) {
                int temp_key;
                switch (temp_j % 0x5) {
                    case 0x0:
                        temp_key = 0x2a;
                        break;
                    case 0x1:
                        temp_key = 0x47;
                        break;
                    case 0x2:
                        temp_key = 0x15;
                        break;
                    case 0x3:
                        temp_key = 0x54;
                        break;
                    default:
                        temp_key = 0x7a;
                        break;
                }
                temp_chars[temp_j] = (char) (temp_chars[temp_j] ^ temp_key);
            }
            String temp_s = new String(temp_chars).intern();
            temp[temp_i] = temp_s;
        }
        messages = temp;
    }

    public static int counter = 0;
    /** opaque flags (normally 0) */
    public static int guard, mode;
}
