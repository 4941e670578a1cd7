import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;

public class SendToFriendTest
{
	@Test
	public void numberGetsTheRecommendationEmptyNumberNothing() throws Exception
	{
		File log = File.createTempFile("sms", ".log");
		log.deleteOnExit();
		// Set before the game sends anything, so the sms stub appends its line to this file.
		System.setProperty("sms.log", log.getPath());
		Displayable d = Phone.startAtMenu();
		From form = Game.form;
		Phone.choose(d, d.m, d.sendItem);
		Phone.assertShown(form);

		// With an empty number, OK sends nothing and the form stays shown.
		form.commandAction(form.ok, form);
		assertEquals(0, log.length());
		Phone.assertShown(form);

		form.phoneNumberField.setString("0151234");
		form.commandAction(form.ok, form);
		BufferedReader in = new BufferedReader(new FileReader(log));
		assertEquals("SMS to sms://0151234: Get the BT-Battle for free! Just download it at http://www.gamemaker.example/wap direct to your mobile phone!", in.readLine());
		assertNull(in.readLine());
		in.close();
		Phone.assertShown(d);

		Phone.choose(d, d.m, d.sendItem);
		Phone.assertShown(form);
		form.commandAction(form.back, form);
		Phone.assertShown(d);
	}
}
