package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.XmlSetting;

class Cine$Player implements Runnable {
    XmlSetting media;
    final Cine owner;
    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static {
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int state = -1;

        l1:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0, end = len;
            char[] buf = chars;
            for (int noOp = end != 1 ? 1 : 0; ; ) {
                if (noOp == 0) {
                    while (true) {
                        char ch = buf[pos];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 45;
                                break;
                            case 1:
                                key = 89;
                                break;
                            case 2:
                                key = 86;
                                break;
                            case 3:
                                key = 7;
                                break;
                            default:
                                key = 92;
                                break;
                        }
                        buf[pos] = (char) (ch ^ key);
                        ++pos;
                        if (end == 0) {
                            buf = chars;
                            pos = end;
                        } else {
                            break;
                        }
                    }
                    noOp = 1;
                } else {
                    if (end <= pos) {
                        break;
                    }
                    noOp = 0;
                }
            }
            String decoded = new String(buf).intern();

            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = result;
                    index = 2;
                    encoded = "";
                    state = 1;
                    break;
                case 1:
                    target[index] = decoded;
                    break l1;
                default:
                    target[index] = decoded;
                    target = result;
                    index = 1;
                    encoded = "";
                    state = 0;
                    break;
            }
        }

        strings = result;
    }

    public Cine$Player(final Cine owner, XmlSetting media) {
        this.owner = owner;
        this.media = media;
    }

    @Override
    public void run() {
        while (media.isEnabled()) {
            if (Cine.getController().cineConfig.getLoopMode().equals(strings[2])) {
                Cine.getController().setReady(false);
                Cine.getController().setIndex(0);
            }
            owner.runFrames(+1);
            String loopMode = Cine.getController().cineConfig.getLoopMode();
            if (loopMode.equals(strings[0])) {
                break;
            }
            if (Cine.getController().cineConfig.getLoopMode().equals(strings[1])) {
                owner.runFrames(-1);
            }
        }
        owner.stop();
    }
}
