/*
 * Shows the about screen. It inflates the layout and enables the up button, then fills a text view
 * with HTML built from a formatted string resource and the application's powered-by text.
 */
package telvalor.thermometerexterieurchokeir;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		enableHomeUp();

		showAboutText();
	}

	private void showAboutText() {
		final TextView aboutText = findViewById(R.id.about_text);
		// Without this movement method, links in the rendered HTML would show but would not
		// respond to taps.
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());

		// The powered-by text is substituted into the resource's format argument before the result
		// is parsed as HTML.
		final Spanned htmlText =
				Html.fromHtml(getString(R.string.about_text, ThermometerApplication.getInstance().getPoweredByText()));
		aboutText.setText(htmlText);
	}
}
