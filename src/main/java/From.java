/*
 * Shows a form that asks for a phone number to invite a friend. OK sends the invitation text by
 * SMS through a WMA buyer when WMA exists; otherwise it shows the same text in an alert. Back
 * returns to the game screen. buyFinished receives the buyer's result code and either returns to
 * the game screen or shows the alert.
 */
import de.tuttas.GameAPI.Buyer;
import de.tuttas.GameAPI.BuyerListener;
import de.tuttas.GameAPI.BuyerWMA;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class From extends Form implements CommandListener,BuyerListener
{
    TextField phoneNumberField;
    Command ok=new Command("OK",Command.OK,1);
    Command back=new Command("Back",Command.BACK,1);
    
    Buyer buyer;

    public From()
    {
    	super("Send To...");
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Without WMA the buyer stays null, which is why commandAction checks WMA again before
        // using it.
        if (Buyer.isWMAPresent())
        {
        	buyer = new BuyerWMA("BT-BATTLE", Config.SMS_TXT, Config.SOFTKEY1, Config.SOFTKEY2, 30, null);
        	buyer.setListener(this);
        }
    }
    private void jbInit() throws Exception
    {
        phoneNumberField = new TextField("", "", 15, TextField.ANY);
        phoneNumberField.setLabel("Enter Phone Number");
        // This replaces the ANY constraint given to the constructor, so the field accepts only
        // phone-number input.
        phoneNumberField.setConstraints(TextField.PHONENUMBER);
        this.setCommandListener(this);
        this.addCommand(back);
        this.addCommand(ok);
        try
        {
			// If the image can't be loaded, the form shows only the text field.
			this.append(Image.createImage("/send2friend.png"));
		} catch (IOException e)
		{
		}
        this.append(phoneNumberField);
    }
	public void commandAction(Command c, javax.microedition.lcdui.Displayable d)
	{
		// OK with an empty number does nothing, because neither branch below runs.
		if ((c==ok) && (phoneNumberField.getString().length()>0))
		{
			if (Buyer.isWMAPresent())
			{
				buyer.sendSMS(phoneNumberField.getString(),"Get the BT-Battle for free! Just download it at http://www.gamemaker.example/wap direct to your mobile phone!");
			}
			else
			{
				Alert alert = new Alert("Hot to get it", "Get the BT-Battle for free! Just download it at http://www.gamemaker.example/wap direct to your mobile phone!", null, AlertType.CONFIRMATION);
				// With an endless timeout the user must dismiss the alert, after which the display
				// moves to the game displayable passed beside it.
				alert.setTimeout(Alert.FOREVER);
				Game.display.setCurrent(alert,Game.displayable);
			}
		}
		else if (c==back)
		{
			Game.display.setCurrent(Game.displayable);
		}
		
	}
	public void buyFinished(int retCode)
	{
		// Codes 1 and 4 return to the game screen, and codes 2 and 3 show the alert. Any other
		// code leaves the current screen unchanged.
		if (retCode==1)
			Game.display.setCurrent(Game.displayable);
		else if  (retCode==3)
		{
			Alert alert = new Alert("Hot to get it", "Get the BT-Battle for free! Just download it at http://www.gamemaker.example/wap direct to your mobile phone!", null, AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
			Game.display.setCurrent(alert,Game.displayable);
		}
		else if (retCode==2)
		{
			Alert alert = new Alert("Hot to get it", "Get the BT-Battle for free! Just download it at http://www.gamemaker.example/wap direct to your mobile phone!", null, AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
			Game.display.setCurrent(alert,Game.displayable);
		}
		else if (retCode==4)
		{
			Game.display.setCurrent(Game.displayable);
		}
		
	}
}
