package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import ru.elrivik.upnpstack.xml.Node;
import ru.elrivik.upnpstack.xml.Parser;

/**
 * XML parser over the platform's XmlPullParser (XmlPullParserFactory). Namespaces are not processed, so elements and
 * attributes keep their qualified names ("dc:title", "xmlns:dc").
 */
public class XmlParser extends Parser {

    @Override
    public Node parse(InputStream in) throws ScpdLoadException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            Deque<Node> stack = new ArrayDeque<>();
            Deque<StringBuilder> texts = new ArrayDeque<>();
            Node root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Node node = new Node(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (stack.isEmpty()) {
                        root = node;
                    } else {
                        stack.peek().addNode(node);
                    }
                    stack.push(node);
                    texts.push(new StringBuilder());
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.peek().append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    stack.pop().setValue(texts.pop().toString().trim());
                }
            }
            if (root == null) {
                throw new ScpdLoadException("No XML element");
            }
            return root;
        } catch (ScpdLoadException e) {
            throw e;
        } catch (Exception e) {
            throw new ScpdLoadException(e);
        }
    }
}
