/*
 * Holds an ID string paired with display text, both publicly mutable.
 */
package com.ralvavo.mapclient_android;

public class TextAndID {
	public String ID;
	public String Text;
	
	public TextAndID(){
		
	}
	
	public TextAndID(String ID,String Text){
		this.ID = ID;
		this.Text = Text;
	}
	
}
