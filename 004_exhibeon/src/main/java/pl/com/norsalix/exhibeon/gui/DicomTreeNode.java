/*
 * Wraps either a DicomDataSet or a single DicomDataElement as a tree node whose children are built
 * on the first getChildren call and then cached. A data-set node gets one child per data element,
 * and an element node gets one per child element; each child is a new DicomTreeNode. toString
 * labels a data-set node with patient name and ID, and labels an element node with the element's
 * tag string.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

/**
 * Węzeł drzewa budowanego z obiektów DicomDataSet i DicomDataElement.
 */
public class DicomTreeNode {

    public DicomTreeNode(DicomDataSet dataset) {
        dataSet=dataset;
    }

    public DicomTreeNode(DicomDataElement dataElement) {
        this.dataElement=dataElement;
    }
    // Zestaw zawarty w węźle
    DicomDataSet dataSet = null;
    // Element zawarty w węźle
    DicomDataElement dataElement = null;

    // Wiersz drzewa odpowiada jednemu elementowi tablicy
    protected Object[] getChildren() {

        // Cached after the first build; if neither dataSet nor dataElement is set, children stays
        // null, null is returned, and every later call tries again.
        if (children != null) {
            return children;
        }
        try {
            if (dataSet != null) {
                // Indexes 0 to count-1 are passed to getDataElement, so a data set with 4 elements
                // yields 4 element-wrapping children in the same order.
                children = new DicomTreeNode[dataSet.getNumberOfDataElements()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = new DicomTreeNode(dataSet.getDataElement(i));
                }
            } else if (dataElement != null) {
                children = new DicomTreeNode[dataElement.getNumberOfChilds()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = new DicomTreeNode(dataElement.getChild(i));
                }
            }
        } catch (SecurityException e) {
        }
        return children;
    }
    // Dzieci węzła, tworzone przy pierwszym odczycie
    Object[] children;

    @Override
    public String toString() {
        // The data-set branch runs only for nodes built from a DicomDataSet, because those never
        // get a dataElement.
        if (dataElement == null && dataSet != null) {
            // 0x00100010 and 0x00100020 are the DICOM tags (0010,0010) Patient's Name and
            // (0010,0020) Patient ID. Entries 2 and 1 of the message table go with them, and entry
            // 0 is placed between the two values.
            String valPatientName = dataSet.getStringValueForElement(
                    0x00100010, messages[2]);
            String valPatientId = dataSet.getStringValueForElement(0x00100020,
                    messages[1]);
            return valPatientName + messages[0] + valPatientId;

        }
        return dataElement.getTagAsString();
    }

    public DicomDataElement getDataElement() {
        return dataElement;
    }
        /**
         * Three text entries filled once by the static block below, before any node can call
         * toString.
         */
        private static final String[] messages=new String[3];
   // rozkodowanie tablicy komunikatów
   static{
            String keys[]={"","",""};
            for(int i=0;i<messages.length;i++){
                char[]data=keys[i].toCharArray();
                for(int j=0,k=keys[i].length();j<data.length||(j+=k)<k;j++)
                    data[j]^=(j%5==0)?0x22:(j%5==1)?0x1b:(j%5==2)?0x3c:(j%5==3)?0x21:0x68;
                messages[i]=new String(data).intern();
            }
        }

}
