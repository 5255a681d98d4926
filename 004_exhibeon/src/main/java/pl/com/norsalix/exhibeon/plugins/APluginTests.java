/*
 * Prints to standard output every image format name that ImageIO can write, then a separator text,
 * then every MIME type those writers accept. It asserts nothing, so the test fails only if ImageIO
 * throws. The separator is built once, in the static initializer, when the class loads.
 */
package pl.com.norsalix.exhibeon.plugins;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class APluginTests extends TestCase {

    /**
     * Text printed between the format names and the MIME types.
     */
    private static final String SECTION_TEXT;

    static {
        // Each character is XORed in place with a key chosen by its position modulo 5, so the key
        // sequence repeats every five characters. For example, position 7 gives 7 % 5 = 2 and key
        // 119. The interned result is the pooled String instance.
        char[] chars = "".toCharArray();
        int position = 0;
        while (position < chars.length) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        SECTION_TEXT = new String(chars).intern();
    }

    public APluginTests(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Format names and MIME types come from two separate ImageIO arrays whose lengths need not
     * match, so each array is walked by its own loop.
     */
    public void testImageWriterFormats() throws Exception {
        String[] formats = ImageIO.getWriterFormatNames();
        String[] mimeFormats = ImageIO.getWriterMIMETypes();
        for (int i = 0; i < formats.length; i++) {
            String f = formats[i];
            System.out.println(f);

        }
        System.out.println(SECTION_TEXT);
        for (int i = 0; i < mimeFormats.length; i++) {
            String format = mimeFormats[i];
            System.out.println(format);
        }
    }

}
