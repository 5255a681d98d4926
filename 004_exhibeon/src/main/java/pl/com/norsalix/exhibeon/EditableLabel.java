package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class EditableLabel extends JComponent implements MouseListener,MouseMotionListener,KeyListener,ActionListener,FocusListener {
	
	
	public static Logger log;
	
	private Point2DDouble coordinates = new Point2DDouble();
	/**
	 * Pozycja lewego górnego rogu napisu (w pikselach na ekranie).
	 */
	private Point origin = new Point();
	private int width;
	private int height;
	private String[] lines;
	private Color savedColor;
	private ImageViewport callback;
	private int textWidth;

	private boolean editable=false;
	private JTextField textField;
	private boolean editing = false;

	private boolean active=false;
	
	private int lineHeight;

	private static final String[] strings = decode("|\u00010&-\rj]<ja=^<I\u0003I<<M\u001AMM\\\\\\\u001B\\X(\u0016\u001F'\u0002*&.".split("\\\\"));
	static {
		log = Logger.getLogger( EditableLabel.class.getName() );
		
	}

	// the strings are stored XOR-masked with a repeating five-value key
	private static String[] decode(String[] masked) {
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 19;
					break;
				default:
					mask = 6;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			masked[n] = new String(chars).intern();
		}
		return masked;
	}

	public EditableLabel(int x, int y, ImageViewport callback) {
		super();
		this.callback = callback;
		initComponent(x, y);
	}
	

	public EditableLabel(int x, int y) {
		super();
		initComponent(x, y);
	}

	private void initComponent(int x, int y) {
		setOriginXY(x, y);
		textField = new JTextField();
		add(textField);
		textField.addKeyListener(this);
		textField.addMouseMotionListener(this);
		textField.addActionListener(this);
		textField.setVisible(false);
		textField.setEditable(true);
		textField.addFocusListener(this);
		textField.setBackground(GuiUtils.darkOverlayColor);
		textField.setForeground(GuiUtils.primaryColor);
		textField.setCaretColor(Color.yellow);
		setOpaque(false);
		validate();
		addMouseListener(this);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		updateUI();
	}

    int textY,lineCount;
    Container parentContainer;
	public void paint(java.awt.Graphics g) {
		parentContainer = this.getParent();
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){		
			if( null==lines ){
				return;
			}
			
			lineCount = lines.length;
		    // draw filled rectangle
			savedColor = g.getColor();
		
			g.setColor(GuiUtils.overlayColor);
			g.fillRect(getOrigin().x, getOrigin().y, getWidth(), getHeight());
			g.setColor(savedColor);
			g.drawRect(getOrigin().x, getOrigin().y, getWidth(), getHeight());
		}
		
		textY = getOrigin().y;
		for (int i = 0; i < lineCount; i++) {
		
			textY += lineHeight + 1;
			g.drawString(lines[i], getOrigin().x+3, textY);
			
			if( ! boolz ){
				return;
			}
		}
		
		paintChildren(g);
	}
	
	public boolean contains(int x, int y) {
		
		boolean result = (x & 1) != 0;
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){			
			result = x > getOrigin().x
				&& x < getOrigin().x + getWidth() 
			&& y > getOrigin().y 
				&& y < getOrigin().y + getHeight();
		}
		return result;
	}

	public void moveBy(int dx, int dy) {
		setOriginXY(getOrigin().x + dx, getOrigin().y + dy);
	}
	
	public Point2DDouble getCoordinates() {
		return coordinates;
	}
	
	public void setCoordinates(Point2DDouble coordinates) {
		this.coordinates = coordinates;
		boolean checkZero = 0 == AnnotationShape.guard;
		
		if( checkZero ){
			if( null==callback ){
				return;
			}
		}
		
		this.origin = callback.toViewPoint(coordinates);
	}
	
	public void setCoordinatesXY(double xPos, double yPos) {
		coordinates.x =  xPos;
		coordinates.y =  yPos;
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==callback ){
				return;
			}
		}
		
		this.origin = callback.toViewPoint(coordinates);
	}
	
	public Point getOrigin() {
		return origin;
	}
	public void refreshPosition() {
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==callback ){
				return ;
			}
		}
		this.origin = callback.toViewPoint(coordinates);
	}
	public void refreshCoordinates() {
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==callback ){
				return ;
			}
		}
		this.coordinates = callback.toImageCoords(getOrigin());
	}
	public void setOrigin(Point point) {
		this.origin = point;
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==callback ){
				return ;
			}
		}
		this.coordinates = callback.toImageCoords(point);
	}

	public void setOriginXY(int x, int y) {
		origin.x = x;
		origin.y = y;
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==callback ){
				return ;
			}
		}
		this.coordinates = callback.toImageCoords(origin);
	}
	
	public String[] getLines() {
		return lines;
	}
	
	public void setLines(String[] text) {
		this.lines = text;
		textField.setVisible(false);
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null==lines ){
				return;
			}
		}
		resizeToText();
	}
	
	private void resizeToText() {
		if (getGraphics() == null) {
			return;
		}

		final int numOfLines = lines.length;
		lineHeight = getGraphics().getFontMetrics().getHeight();
		int totalHeightNeeded = (lineHeight + 1) * numOfLines + 4;
		setHeight(totalHeightNeeded);
		setWidth(getTextWidth() + 3+3);
		setBounds(0, 0, getWidth(), getHeight());
		log.debug(strings[1] + this.getBounds() + strings[2] + textField.getBounds());
		repaint();
	}
	
	public void appendLines(String[] lines2) {
		int lines2old = 0;
		String[] linesTmp = lines;
		int lines2Inc = 0;
		
		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( null != linesTmp ){
				lines2old = lines.length;
			}
			linesTmp = lines2;
		}
			
		lines2Inc += lines2old; 
		lines2Inc += linesTmp.length;
			String[] lines3 = new String[lines2Inc];
			
			
			for( int i2=0;i2<lines2old;i2++){
				lines3[i2] = lines[i2];
			}
			for( int i2=lines2old;i2<lines2Inc;i2++){
				String lines22 = lines2[i2-lines2old];
				if( boolz ){
					lines22 = lines22 != null ? lines2[i2-lines2old] : "";
				}
			
				lines3[i2] = lines22;
				if( ! boolz ){
					break;
				}
			}
			lines = lines3;
			
			final boolean bz = 0 == AnnotationShape.guard;
			
			if( bz ){
				if( log.isDebugEnabled() ){
					log.debug(strings[4]+Arrays.toString(lines3));
				}
				resizeToText();
			}
		
		
	}
		
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public int getTextWidth() {

		String[] linez = lines;
		final boolean bZ = 0 == AnnotationShape.guard;
		if( bZ ){
			linez = lines;
			if( null == linez ){
				return 20;
			}

			int textW = 1;
			textWidth = textW;
			linez = lines;		
		}
		
		for (int i = 0; i < linez.length; i++) {
			if( ! bZ ){
				break;
			}
			
			textWidth = Math.max(textWidth, measureWidth(lines[i]));
		}
		
		return textWidth;
	}

	private int measureWidth(String text) {
		Graphics g = getGraphics();
		int fontMetricsWidth = getWidth();
		final boolean bZ = 0 == AnnotationShape.guard;
		if( bZ ){
			if( g!= null ){
				g = getGraphics();
			}else{ return fontMetricsWidth; }
		}
		FontMetrics fontMetrics = g.getFontMetrics();
		fontMetricsWidth = fontMetrics.stringWidth(text);
		return fontMetricsWidth;
	}
	
	public void setTextWidth(int textWidth) {
		this.textWidth = textWidth;
	}

	public ImageViewport getCallback() {
		return callback;
	}

	public void setCallback(ImageViewport callback) {
		this.callback = callback;
	}
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	// --------------------------------------------------------------------------------
	// MouseListener

	public void mouseClicked(MouseEvent event) {

		final boolean boolz = 0 == AnnotationShape.guard;
		
		if( boolz ){
			if( false == isEditable() ){
				return;
			}

			if( event.getClickCount() != 2 ){
				return;
			}
						
			setEditing(true);
			textField.setVisible(true);
			textField.setEnabled(true);
			textField.setEditable(true);
			textField.setText(lines[0]);
		}
		
		int newWidth = boolz ? getWidth() : isEditable() ? 1 : 0 ;
		newWidth = Math.max(newWidth, boolz ? 240 : 2);

		setWidth(newWidth);
		setBounds(0, 0, getWidth(), getHeight());
		textField.setBounds(getOrigin().x + 1, getOrigin().y+1, newWidth - 1, getHeight()-1);
		
		
		textField.requestFocus();
		textField.selectAll();
		log.debug( strings[0] );
		this.getParent().repaint();
	}

	public synchronized void actionPerformed(ActionEvent e) {
		log.debug(strings[3]);
		commitEdit();
	}

	public synchronized void focusLost(FocusEvent e) {		
		commitEdit();
	}

	private void commitEdit() {

		final boolean boolz = 0 == AnnotationShape.guard;
		if( boolz ){
			if( ! editing ){
				return;
			}			
			setEditing(false);
		}
		
		String[] newText = readText();
		setLines(newText);
		
		Container parentTmp = getParent();
		if( boolz ){			
			if( parentTmp instanceof AnnotationShape ){
				((AnnotationShape) getParent()).setLabelText(newText);
			}
			parentTmp = getParent();
		}

		parentTmp.repaint();
		
		this.repaint();
	}

	private String[] readText() {
		return new String[]{textField.getText()};
	}

	public void keyPressed(KeyEvent e) {
		this.getParent().repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		this.getParent().repaint();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		this.getParent().repaint();
	}

	public void mouseMoved(MouseEvent e) {
	}
	public boolean isEditing() {
		return editing;
	}
	public void setEditing(boolean editing) {
		this.editing = editing;
	}
	public JTextField getTextField() {
		return textField;
	}
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
	}
	public void focusGained(FocusEvent e) {
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	
}
