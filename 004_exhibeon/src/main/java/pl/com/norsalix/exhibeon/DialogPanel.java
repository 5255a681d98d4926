package pl.com.norsalix.exhibeon; public class DialogPanel extends javax.swing.JPanel { public DialogPanel(InfoDialogOpener o){} }
