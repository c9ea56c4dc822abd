/*
 * Toolbar that writes a given text to a file and then shows the written path, with a button to
 * open that file in the default viewer. The target path is either fixed by init or picked by the
 * user in a save dialog. init must be called before saving: it stores the text and path, resets
 * the path field and decides whether the save buttons are enabled. doSave asks for a path when
 * none is stored, copies the path to the system clipboard and writes the file. Two booleans record
 * the buttons' last enabled state, so setEnabled can disable the whole bar and later restore each
 * button.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class SaveAsToolBar extends JToolBar implements ClipboardOwner
{
    /**
     * Separator of the running platform; init uses it to split off the parent directory.
     */
    private static final String FS = System.getProperty("file.separator");
    private static final String DEFAULT_PREFIX_LABEL = " File: ";

    /**
     * isNotNull treats this empty string the same as null.
     */
    private static final String NULL_STRING = "";
    private static final String SAVING_STRING = "Saving data to file...";
    private static final String TF_INIT_STRING = "The file path will be shown here after a file save action...";

    private JButton saveButton, saveAsButton, showSavedFileInBrowserButton;
    private JTextField textFileTextField;
    private JLabel prefixLabel;

    private String textToSave;
    private String filePath;

    // to keep  showSavedFileInBrowserButton last state
    private boolean showSavedFileInBrowserButtonState = false;
    /**
     * Enabled state that init chose for both save buttons; setEnabled combines it with the bar's
     * own state.
     */
    private boolean saveButtonState = false;

    public SaveAsToolBar()
    {
        super();

        setBorder(BorderFactory.createEtchedBorder());
        setFloatable(false);

        prefixLabel = new JLabel(DEFAULT_PREFIX_LABEL);
        add(prefixLabel);

        saveButton = new JButton(getImage(SaveAsToolBar.class, "resources/save.gif"));
        saveButton.setToolTipText("Save the given test to a predefined file name");
        // Both save buttons stay disabled until init runs.
        saveButton.setEnabled(saveButtonState);
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                SaveAsToolBar.this.doSave();
            }
        });
        add(saveButton);

        saveAsButton = new JButton(getImage(SaveAsToolBar.class, "resources/saveas.gif"));
        saveAsButton.setToolTipText("Save the given test to a USER defined file name");
        saveAsButton.setEnabled(saveButtonState);
        saveAsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Clearing the stored path makes doSave open the file chooser. The chosen path
                // then stays in filePath and is reused by later Save clicks.
                filePath = null;
                doSave();
            }
        });
        add(saveAsButton);

        textFileTextField = new JTextField(TF_INIT_STRING);
        textFileTextField.setEditable(false);
        textFileTextField.setEnabled(false);
        add(textFileTextField);

        showSavedFileInBrowserButton = new JButton(getImage(SaveAsToolBar.class, "resources/www.gif"));
        showSavedFileInBrowserButton.setEnabled(showSavedFileInBrowserButtonState);
        showSavedFileInBrowserButton.setToolTipText("Open the last saved file in the default viewer");
        showSavedFileInBrowserButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                try
                {
                    // The text field holds the last written path, which pathToUrlString turns into
                    // a file URL.
                    BrowserLauncher
                            .openURL(pathToUrlString(textFileTextField.getText()));
                }
                catch (IOException ex)
                {
                    MessageManager.error("Error while opening file: " +
                            textFileTextField.getText(), ex, showSavedFileInBrowserButton);
                }
            }
        });
        add(showSavedFileInBrowserButton);
    }

    public void hideSaveAsButton()
    {
        saveAsButton.setVisible(false);
    }

    /**
     * textToSave may be null or empty; doSave then reports that there is no text to save.
     */
    public void init(String textToSave, String filePath)
    {
        this.textToSave = textToSave;
        this.filePath = filePath;

        // init gui
        textFileTextField.setText(TF_INIT_STRING);
        textFileTextField.setToolTipText(TF_INIT_STRING);

        showSavedFileInBrowserButton.setEnabled(false);
        // Recorded so that setEnabled restores this disabled state.
        showSavedFileInBrowserButtonState = showSavedFileInBrowserButton.isEnabled();

        boolean isValidPath = false;
        if (filePath == null)
        {
            // the path was not set in init method: the user will choose it
            saveButton.setEnabled(true);
            saveAsButton.setEnabled(true);
        }
        else
        {
            // A path without the platform separator, such as a bare file name, leaves isValidPath
            // false, so both buttons are disabled.
            if (null != filePath && filePath.lastIndexOf(FS) != -1)
            {
                // For "/tmp/out/a.txt" on Unix, the directory "/tmp/out" is created if it is
                // missing. The buttons are enabled only if the directory exists afterwards.
                String rootDirectory = filePath.substring(0, filePath.lastIndexOf(FS));
                File file = new File(rootDirectory);
                if (!file.exists())
                {
                    file.mkdirs(); //force create
                }
                isValidPath = file.exists();
            }

            saveButton.setEnabled(isValidPath);
            saveAsButton.setEnabled(isValidPath);
        }
        // Both buttons always get the same state here, so reading one of them is enough.
        saveButtonState = saveButton.isEnabled();
    }

    /**
     * Returns null when the dialog is cancelled or a directory is chosen; doSave then writes
     * nothing.
     */
    private String chooseFile()
    {
        // choose the WHOLE path of the file
        JFileChooser jFileChooser = new JFileChooser(System.getProperty("user.home"));
        jFileChooser.setDialogTitle("File selector");
        int retVal = jFileChooser.showSaveDialog(SwingUtilities.getWindowAncestor(this));
        if (retVal == JFileChooser.APPROVE_OPTION)
        {
            File file = new File(jFileChooser.getSelectedFile().getPath());
            if (!file.isDirectory())
            {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * Uses the filePath and textToSave set by init or by the Save As button. A path chosen in the
     * dialog is stored in filePath, so later saves reuse it without asking.
     */
    public void doSave()
    {
        if (!isNotNull(filePath))
        {
            filePath = chooseFile();
        }
        if (isNotNull(filePath))
        {
            if (isNotNull(textToSave))
            {

                MessageManager.info(SAVING_STRING, this);
                // The target path, not the saved text, is placed on the clipboard.
                getToolkit().getSystemClipboard()
                        .setContents(new StringSelection(filePath), this);

                textFileTextField.setText(filePath);
                textFileTextField.setToolTipText(filePath);
                // FileWriter replaces any existing file and uses the platform default charset. The
                // writer is closed also when the write fails.
                try (BufferedWriter out = new BufferedWriter(new FileWriter(filePath)))
                {
                    out.write(textToSave);
                    if (null != out)
                    {
                        out.close();
                    }
                    // allow opening the saved file in the default viewer
                    showSavedFileInBrowserButton.setEnabled(true);

                    MessageManager.info(SAVING_STRING + " done OK !", this);

                }
                catch (IOException e)
                {
                    showSavedFileInBrowserButton.setEnabled(false);
                    MessageManager.error(SAVING_STRING + " failed !", e, this);
                }
            }
            else
            {
                MessageManager.error(" There are no text to save !", null, this);
            }
        }
        // Recorded after every attempt, including a cancelled dialog, so that setEnabled restores
        // the current state.
        showSavedFileInBrowserButtonState = showSavedFileInBrowserButton.isEnabled();
    }

    public void setToolbarPrefixLabel(String prefix)
    {
        if (null == prefix)
        {
            prefixLabel.setText(DEFAULT_PREFIX_LABEL);
        }
        else
        {
            prefixLabel.setText(prefix);
        }
    }

    /**
     * Disabling the bar disables every button. Enabling it restores each button to its recorded
     * state rather than enabling all of them.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // buttons
        saveButton.setEnabled(enabled && saveButtonState);
        saveAsButton.setEnabled(enabled && saveButtonState);
        showSavedFileInBrowserButton.setEnabled(enabled && showSavedFileInBrowserButtonState);
        // other
        textFileTextField.setEnabled(enabled);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    /**
     * Returns null when the resource is missing; the button is then created without an icon.
     */
    private ImageIcon getImage(Class objectClass, String imagePath)
    {
        ImageIcon imageIcon = null;
        URL imageURL = objectClass.getResource(imagePath);
        if (imageURL != null)
        {
            imageIcon = new ImageIcon(imageURL);
        }
        return imageIcon;
    }


    private String pathToUrlString(String filePath)
    {
        if (isNotNull(filePath))
        {
            // windows separators and spaces
            filePath = filePath.replace('\\', '/').replace(" ", "%20");
            return "file:///" + filePath;
        }
        return NULL_STRING;
    }

    /**
     * True only for a string that is neither null nor empty.
     */
    private boolean isNotNull(String text)
    {
        return (null != text) && (!text.equals(NULL_STRING));
    }
}
