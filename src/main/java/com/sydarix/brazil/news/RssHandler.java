/*
 * Parses an RSS feed with SAX into ObjectRssItem objects, appending them to a list supplied by the
 * caller. startElement picks which recognised field is open and resets the text buffer, characters
 * collects text inside items, and endElement stores the text. The description HTML is also parsed
 * with Jericho to take out an image URL and a text fragment.
 */
package com.sydarix.brazil.news;

import android.text.Html;

import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.Element;

import com.sydarix.objects.ObjectRssItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssHandler extends DefaultHandler{

	//Contructor
	public RssHandler(ArrayList<ObjectRssItem> items){
		this.items = items;
	}

	private ArrayList<ObjectRssItem> items = null;
	private ObjectRssItem currentItem = null;
	/**
	 * Index into TAGS for the open field, or -1 when the open element is not one of them.
	 */
	private int currentTag = -1;

	private boolean inItem = false;

	private StringBuilder buffer = new StringBuilder();

	private static final String[] TAGS = {
		"title",
		"link",
		"pubDate",
		"description"
	};

	private int indexOfTag(String tag){
		for (int i = 0; i < TAGS.length; i++){
			if (tag.equalsIgnoreCase(TAGS[i])){
				return i;
			}
		}
		return -1;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		super.startElement(uri, localName, qName, attributes);


		if (localName.equalsIgnoreCase("item")){
			currentItem = new ObjectRssItem();
			currentTag = -1;
			inItem = true;
			// The item is added when it opens; later callbacks fill the same object in place.
			items.add(currentItem);
		}else{
			currentTag = indexOfTag(localName);
			// Unrecognised elements leave buffer null, so characters drops their text.
			buffer = null;
			if (-1 != currentTag){
				buffer = new StringBuilder();
			}                       
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("item")){
			inItem = false;
		}else if (-1 != currentTag && inItem){

			switch (currentTag){
			case 0:
				currentItem.title = buffer.toString();
				break;
			case 1:
				currentItem.link = buffer.toString();
				break;
			case 2:
				currentItem.date = buffer.toString();
				break;
			case 3:
				// The description HTML supplies both the image URL and the description text.
				currentItem.image = extractImage(buffer.toString());
				currentItem.description = 
						Html.fromHtml(extractDescription(buffer.toString())).toString();
				break;
			}

		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		if (!inItem){
			// Ignore text outside of items
		}else if (-1 != currentTag && null != buffer){
			buffer.append(ch, start, length);
		}

	}

	// Extract html image from description
	public String extractImage(String s){

		Source document = new Source(s); 
		document.fullSequentialParse(); 
		List <Element>imageList=document.getAllElements( "img" );
		String result = "";

		try {
			for(Element image: imageList){ 
				result = "http:" + image.getAttributeValue( "src" ).toString();
				break;
			}
		} catch (Exception e) {
			result = "";
		}			        

		return result;

	}

	// Extract description from html
	public String extractDescription(String s){

		String result = "";
		Source document = new Source(s);

		document.fullSequentialParse();


		try{
			// Takes the content of the third font element inside the second div; if either is
			// missing, the exception gives "".
			result = document.getAllElements("div").get(1).getAllElements("font").get(2).getContent().toString();
		}catch(Exception e){
			result = "";
		}

		return result;
	}

}
