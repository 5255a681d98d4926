/*
 * Shows the histogram of an ImageJ image as a JFreeChart area chart inside a translucent aligned
 * panel. Calling setImage stores the image's histogram and its value range, then updateChart
 * builds the chart and its panel on the first call and only swaps the dataset on later calls.
 * createDataset turns the bin counts into percentages placed along the converted value range.
 * Chart changes come back through chartChanged, which repaints the parent container.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.process.ImageStatistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import pl.com.norsalix.exhibeon.gui.AlignedPanel;
import pl.com.norsalix.exhibeon.gui.Positionable;

public class HistogramChart extends AlignedPanel implements ChartChangeListener, Positionable {
	public static Logger logger10 = Logger.getLogger(HistogramChart.class.getName());

	private static final String[] STRINGS;

	static {
		// Each entry goes through decode once at class load, and the results are interned.
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	ChartPanel chartPanel;

	JFreeChart chart;

	int binCount = 100;

	int[] histogram;

	double minValue;

	double maxValue;

	ImagePlus image;

	/**
	 * The alpha of 50 makes the chart background mostly transparent, so the parent shows through.
	 */
	Color background = new Color(0, 0, 0, 50);

	Color foreground = new Color(255, 255, 255);

	public HistogramChart() {
		super();
		setVisible(false); // shown on demand by ShowHistogram
	}

	/** Restores an XOR-encoded string constant. */
	private static String decode(String encoded) {
		// Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
		// every five characters.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 92;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 102;
				break;
			default:
				mask = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public void setImage(ImagePlus image) {
		this.image = image;
		// The ROI is removed before getStatistics so that the statistics cover the whole image.
		image.killRoi();
		if (logger10.isDebugEnabled()) {
			logger10.debug(image.ip.getRoi() + STRINGS[0]);
		}
		ImageStatistics stats = image.getStatistics();
		// The histogram and the min and max values must be set before updateChart, because
		// createDataset reads all three.
		setHistogram(stats.histogram);
		minValue = PixelValueConverter.toModalityValue((long) stats.histMin, image);
		maxValue = PixelValueConverter.toModalityValue((long) stats.histMax, image);
		updateChart();
	}

	private void updateChart() {
		XYBarDataset dataset = createDataset();
		// Once the chart exists, only the dataset on index 0 is replaced, which keeps the panel,
		// colours and listener from the first call.
		if (chart != null) {

			chart.getXYPlot().setDataset(0, createDataset());
			return;
		}
		chart = ChartFactory.createXYAreaChart(STRINGS[1], TranslationLoader.translate(STRINGS[2]), "", dataset,
				PlotOrientation.VERTICAL, false, false, false);
		// Registering this panel as a listener lets chartChanged repaint the parent whenever the
		// chart changes.
		chart.addChangeListener(this);

		final XYPlot plot = chart.getXYPlot();

		XYAreaRenderer renderer = (XYAreaRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, Color.WHITE);
		chart.getTitle().setPaint(foreground);
		chart.setBackgroundPaint(background);
		plot.setBackgroundPaint(background);
		final Axis xAxis = plot.getDomainAxis();
		final Axis yAxis = plot.getRangeAxis();
		xAxis.setTickLabelPaint(foreground);
		yAxis.setTickLabelPaint(foreground);
		xAxis.setLabelPaint(foreground);
		yAxis.setLabelPaint(foreground);
		chartPanel = new ChartPanel(chart);
		chartPanel.setBackground(background);

		chartPanel.setMinimumSize(new Dimension(150, 40));
		setBackground(background);
		setLayout(new BorderLayout());
		add(chartPanel);
		validate();
	}

	private XYBarDataset createDataset() {
		XYSeries series = new XYSeries(STRINGS[1]);
		double sum = 0.0D;
		// Bin 0 is left out of both the total and the series, so the percentages are shares of
		// bins 1 and up.
		for (int i = 1; i < histogram.length; ++i)
			sum += histogram[i];

		// An all-zero histogram would divide by zero, so the total becomes 1 and every point gets
		// y = 0.
		if (sum <= 0.0D) {
			sum = 1.0D;
		}

		// For example, 256 bins over 0..256 give step 1, so bin 5 is plotted at x = 5 with y =
		// count / sum * 100.
		double step = (maxValue - minValue) / histogram.length;

		for (int i = 1; i < histogram.length; ++i) {

			series.add(minValue + i * step, (histogram[i] / sum * 100.0D));
		}

		XYSeriesCollection dataset = new XYSeriesCollection(series);
		XYBarDataset barDataset = new XYBarDataset(dataset, 1);

		return barDataset;
	}

	public void chartChanged(ChartChangeEvent event) {
		Container parent = getParent();
		// Without a parent there is nothing to repaint yet, so the event is ignored.
		if (parent == null) {
			return;
		}
		getParent().repaint();
	}

	public int[] getHistogram() {
		return histogram;
	}

	public void setHistogram(int[] histogram) {
		this.histogram = histogram;
	}

	@Override
	public int getMode() {
		return 3;
	}

	@Override
	public void setSize2(int width, int height) {
	}

	@Override
	public void setPanelSize(int width, int height) {
		super.setPanelSize(width, height);

		// After the superclass resizes the panel, its current location is applied again.
		setLocation(getBounds().x, getBounds().y);

	}

	public JFreeChart getChart() {
		return chart;
	}

	public ChartPanel getChartPanel() {
		return chartPanel;
	}

}
