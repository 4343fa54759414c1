/*
 * Passes the TextView's text direction heuristic to a StaticLayout builder through LayoutCompat,
 * looking the heuristic up by method name with FIRSTSTRONG_LTR as the default.
 */
package app.ui.compat;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import app.ui.LayoutCompat;

public class TextDirectionLayoutHelper extends StaticLayoutConfigurator {

  @Override
  public void configure(StaticLayout.Builder builderCompat, TextView textView) {
    TextDirectionHeuristic textDir =
        (TextDirectionHeuristic)
            AutoSizeTextHelper.invokeOrDefault(
                textView,
                "getTextDirectionHeuristic",
                TextDirectionHeuristics.FIRSTSTRONG_LTR);
    LayoutCompat.setTextDirectionLegacy(builderCompat, textDir);
  }
}
