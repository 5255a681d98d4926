package pl.com.norsalix.exhibeon.gui; public enum SelectorKey { SELECTOR_CALIBRATION_MODE, SELECTOR_PRINTER, SELECTOR_SR }
