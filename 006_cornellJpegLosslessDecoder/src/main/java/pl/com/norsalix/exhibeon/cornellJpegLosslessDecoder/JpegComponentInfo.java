package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

/** Per-component info of the JPEG frame */
public class JpegComponentInfo {
  /** Identifier for this component (0..255) */
  int componentId;
  /** Its index in SOF */
  int componentIndex;
  /** Horizontal sampling factor (1..4) */
  int hSampFactor;
  /** Vertical sampling factor (1..4) */
  int vSampFactor;

  /** DC Huffman table selector */
  int dcTblNo;

};
