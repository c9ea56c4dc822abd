/*
 * Shows a Java source file, read from a local path or a URL, as syntax-highlighted HTML in a
 * read-only editor pane, with a five-digit number before each line. A toolbar above the pane holds
 * two copy buttons and the name of the loaded file. setPath and setUrl each accept an optional
 * trailing ":number", store their source in one field and clear the other, then call
 * displaySourceCode. displaySourceCode reads every line through a shared parser, fills the pane
 * and scrolls to the requested line with go2Line. messages builds the title and tooltips from
 * whichever of url or path is set, so it must run after those fields change.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaCodeViewer extends JPanel implements ClipboardOwner
{
    private static final Log LOGGER = LogFactory.getLog(JavaCodeViewer.class);

    private static final String DEFAULT_TITLE = " No java source file loaded...";
    private static final String DEFAULT_LOADING_TEXT = "Please wait, loading source file: ";
    private JEditorPane editorPane = null;
    private JLabel titleLabel;
    private URL url;
    private String path;
    /**
     * Created on the first display and then shared by every viewer instance, since the field is
     * static.
     */
    private static JavaCodeParser javaCodeParser;
    /**
     * Line to scroll to after loading; it is 0 when the path or URL had no ":number" suffix.
     */
    private int lineNumber = 0;

    public JavaCodeViewer()
    {
        setLayout(new BorderLayout());

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setBorder(BorderFactory.createEtchedBorder());

        JButton copyToClipboardButton =
                new JButton(new ImageIcon(JavaCodeViewer.class.getResource("resources/JavaCodeViewerCopy.gif")));
        copyToClipboardButton.setToolTipText("Copy selected text to system clipboard");
        copyToClipboardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                if (null != editorPane)
                {
                    // Saved so the view does not jump; restoring it below also collapses the
                    // selection made by selectAll.
                    int caretPosition = editorPane.getCaretPosition();
                    // When nothing is selected, the whole text is copied instead.
                    if (editorPane.getSelectedText() == null)
                    {
                        editorPane.selectAll();
                    }
                    if (editorPane.getSelectedText() != null)
                    {
                        // getSelectedText returns the document's plain text, without the HTML
                        // markup.
                        getToolkit().getSystemClipboard().setContents(new StringSelection(editorPane.getSelectedText()),
                                JavaCodeViewer.this);
                    }
                    editorPane.setCaretPosition(caretPosition);
                }
            }
        }
        );
        toolbar.add(copyToClipboardButton);

        JButton copyHtmlToClipboardButton =
                new JButton(new ImageIcon(JavaCodeViewer.class.getResource("resources/JavaCodeViewerCopyhtml.gif")));
        copyHtmlToClipboardButton.setToolTipText("Copy WOLE FILE in HTML format to system clipboard");
        copyHtmlToClipboardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // getText on an HTML pane returns the markup, so this button copies the whole
                // document as HTML, unlike the selection copy above.
                getToolkit().getSystemClipboard()
                        .setContents(new StringSelection(editorPane.getText()), JavaCodeViewer.this);
            }
        }
        );
        toolbar.add(copyHtmlToClipboardButton);

        toolbar.addSeparator();

        JLabel label = new JLabel(" Loaded File: ");
        label.setForeground(Color.blue.darker());
        toolbar.add(label);
        titleLabel = new JLabel(DEFAULT_TITLE);
        titleLabel.setForeground(Color.red);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
        toolbar.add(titleLabel);

        add(toolbar, BorderLayout.NORTH);

        // The pane starts empty; displaySourceCode replaces its content on each load.
        editorPane = new JEditorPane("text/html", "");
        editorPane.setEditable(false);
        add(new JScrollPane(editorPane), BorderLayout.CENTER);

        // Starts with the default title and tooltips until a file has been read.
        messages(false);
        setPreferredSize(new Dimension(500, 400));
    }

    public JavaCodeViewer(String url)
    {
        // Builds the UI first, because setUrl writes into the editor pane and the title label.
        this();
        setUrl(url);
    }

    public void setHtmlText(String htmlText)
    {
        editorPane.setText(htmlText);
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        // Does nothing for null or for the path already shown, so setting the same path again does
        // not reload the file.
        if ((null != path) && ((null == this.path) || ((null != this.path) && (!(this.path.equals(path))))))
        {
            String temp = path;
            if (path.lastIndexOf(":") > 10) // skip the colon of a drive letter such as "c:"
            {
                // For example "c:\src\Foo.java:42" gives lineNumber 42 and path "c:\src\Foo.java".
                lineNumber = Integer.parseInt(path.substring(path.lastIndexOf(":") + 1));
                temp = path.substring(0, path.lastIndexOf(":"));
            }
            else
            {
                lineNumber = 0;
            }
            this.path = temp;
            url = null; //reset the url
            // displaySourceCode and getPathOrUrl check url before path, so url must be null here
            // for the file path to be used.
            displaySourceCode();
        }
    }

    public String getUrl()
    {
        return url.toString();
    }

    public void setUrl(String url)
    {
        try
        {
            // MalformedURLException is an IOException, so a malformed string reaches the catch
            // below and is reported in the pane instead of being loaded.
            setUrl(new URL(url));

        }
        catch (IOException e)
        {
            StringBuffer sourceCode = new StringBuffer();
            sourceCode.append("<HTML><FONT COLOR='#FF0000'>Could not load file: <BR><B>");
            sourceCode.append(url);
            sourceCode.append("</B><BR> Exception: <B>");
            sourceCode.append(e.getMessage());
            sourceCode.append("</B></FONT></HTML>");
            editorPane.setText(sourceCode.toString());
        }
    }

    public void setUrl(URL url)
    {
        if ((null != url) && ((null == this.url) || ((null != this.url) && (!(this.url.equals(url))))))
        {
            URL temp = url;
            if (url.toString().lastIndexOf(":") > Math.max(10, url.toString().lastIndexOf("/"))) // skip the colons of the protocol, of a drive letter and of a port
            {
                lineNumber = Integer.parseInt(url.toString().substring(url.toString().lastIndexOf(":") + 1));
                try
                {
                    temp = new URL(url.toString().substring(0, url.toString().lastIndexOf(":")));
                }
                catch (MalformedURLException e)
                {
                    // If the shortened string is not a valid URL, the error is shown and the full
                    // URL, suffix included, is kept in temp.
                    MessageManager.error("", e, this);
                }
            }
            else
            {
                lineNumber = 0;
            }
            this.url = temp;
            path = null; //reset the path
            displaySourceCode();
        }
    }

    /**
     * Prefers url when it is set; returns an empty string when neither url nor path is set.
     */
    public String getPathOrUrl()
    {
        if (null != url)
        {
            return getUrl();
        }
        else
        {
            if (null != path)
            {
                return getPath();
            }
        }
        return "";
    }

    /**
     * Searches the pane's plain text for the padded number that displaySourceCode writes before
     * each line, and puts the caret at the first match.
     */
    public void go2Line(int lineNum)
    {
        // go to the line number specified
        editorPane.selectAll();
        // the characters i use to find the selected line are very dependent on the format i used in the method displaySourceCode
        int pos = editorPane.getSelectedText().indexOf(lineNum2String(lineNum));
        if (pos != -1)
        {
            editorPane.setCaretPosition(pos);
        }
        else
        {
            editorPane.setCaretPosition(0);
        }
    }

    private String lineNum2String(int lineNum)
    {
        StringBuffer temp = new StringBuffer();
        if (lineNum == 1)
        {
            temp.append(" ");
        }
        if (lineNum < 10000)
        {
            temp.append("0");
        }
        if (lineNum < 1000)
        {
            temp.append("0");
        }
        if (lineNum < 100)
        {
            temp.append("0");
        }
        if (lineNum < 10)
        {
            temp.append("0");
        }
        temp.append(lineNum);
        return temp.toString();
    }

    private void displaySourceCode()
    {
        // This loading message is shown only until the pane is overwritten at the end of this
        // method.
        editorPane.setText("<HTML><FONT COLOR='#FF0000'><B>" + DEFAULT_LOADING_TEXT + getPathOrUrl() +
                "</B></FONT></HTML>");

        StringBuffer sourceCode = new StringBuffer();
        if ((null == url) && (null == path))
        {
            messages(false);
            // Shows an error text, and messages(false) restores the default title, when no source
            // is set.
            sourceCode.append("<HTML><FONT COLOR='#FF0000'><B> INVALID url/path: null</B></FONT></HTML>");
        }
        else
        {

            sourceCode.append("<html><BODY><pre>");
            if (null == javaCodeParser)
            {
                javaCodeParser = new JavaCodeParser();
            }
            BufferedReader br = null;
            try
            {
                // url is checked first, matching the order in getPathOrUrl.
                if (null != url)
                {
                    // Both the URL stream and the FileReader decode with the platform default
                    // charset.
                    br = new BufferedReader(new InputStreamReader(url.openStream()));
                }
                else
                {
                    br = new BufferedReader(new FileReader(path));
                }
                // Each line gets a grey number and then the parser's highlighted HTML. The number
                // format must stay in step with lineNum2String, or go2Line will not find the line.
                int lineNum = 1;
                String line = br.readLine();
                while (line != null)
                {
                    sourceCode.append("<font size=3 color='#AAAAAA'>");
                    sourceCode.append(lineNum2String(lineNum++));
                    sourceCode.append("</font> ");
                    sourceCode.append(javaCodeParser.syntaxHighlight(line));
                    sourceCode.append(" \n ");
                    line = br.readLine();
                }

                sourceCode.append("</pre></html>");
                // The title and tooltips switch to the loaded file only after the whole file has
                // been read.
                messages(true);
            }
            catch (IOException ex)
            {
                // On a read error the title falls back to the default text.
                messages(false);
                sourceCode.append("<HTML><FONT COLOR='#FF0000'>Could not load file: <B><BR>");
                sourceCode.append(getPathOrUrl());
                sourceCode.append("</B></FONT></HTML>");
            }
            finally
            {
                // Closes the file or network stream, also after a read error.
                if (null != br)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

        }
        editorPane.setText(sourceCode.toString());
        // The caret is reset to the top first; go2Line may then move it to the requested line.
        editorPane.setCaretPosition(0);

        go2Line(lineNumber);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("JavaCodeViewer has lost clipboard ownership...");
        }
    }

    /**
     * Shows only the file name: the part after the last backslash for a path, or after the last
     * slash for a URL. For example "c:\src\Foo.java" shows "Foo.java".
     */
    private void messages(boolean workedFine)
    {
        if (workedFine)
        {
            if (null == url)
            {
                titleLabel
                        .setText(getPathOrUrl().substring(getPathOrUrl().lastIndexOf("\\") + 1)); //remove directory name
            }
            else
            {
                titleLabel
                        .setText(getPathOrUrl().substring(getPathOrUrl().lastIndexOf("/") + 1)); //remove directory name
            }
            titleLabel.setToolTipText("Source: " + getPathOrUrl());
            editorPane.setToolTipText("Source: " + getPathOrUrl());
        }
        else
        {
            titleLabel.setText(DEFAULT_TITLE);
            titleLabel.setToolTipText(DEFAULT_TITLE);
            editorPane.setToolTipText(DEFAULT_TITLE);
        }
    }
}
