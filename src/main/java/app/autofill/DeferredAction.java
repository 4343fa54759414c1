/*
 * Runs one of three deferred jobs chosen by kind. Kind 0 refreshes the list through the editor's
 * holder, kind 1 refreshes an AutofillListFragment's adapter, and any other kind prepares and
 * loads an AutofillStore. The target must be of the type the kind expects, since it is cast
 * without a check.
 */
package app.autofill;

import app.elements.JsActionHandler;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                EntryHolder holder = (EntryHolder) target;
                // Goes from the holder to its click listener and then to the list fragment that
                // owns the adapter.
                holder.fragment.owner.adapter.notifyDataSetChanged();
                break;
            }
            case 1:
            {
                AutofillListFragment f = (AutofillListFragment) target;
                f.adapter.notifyDataSetChanged();
                break;
            }
            default:
            {
                AutofillStore store = (AutofillStore) target;
                // Script that collects the page's form inputs and hands them back to the app.
                String urlToListElements =
                        "javascript:(function(){var r = [];try {var inputs = document.getElementsByTagName('INPUT');for(var i = 0; i < inputs.length; ++i) {" +
                                "  var e = inputs[i];" +
                                "  var t = (e.type||'').toLowerCase();" +
                                "  if (t=='checkbox' || t=='radio' || t=='password' || " +
                                "     t=='text' || t=='search' || " +
                                " t=='tel' || t=='url' || t=='email' || " +
                                "     t=='datetime' || t=='date' || t=='month' || t=='week' || t=='time' || t=='datetime-local' || " +
                                "     t=='number' || t=='range' || t=='color') {" +
                                "    var m = {};" +
                                "    m['type'] = t;" +
                                "    m['name'] = e.name||'';" +
                                "    m['action'] = (e.form ? e.form.action||'' : '');" +
                                "    m['value'] = e.value||'';" +
                                "    m['checked'] = e.checked||false;" +
                                "    r.push(m);" +
                                "  }" +
                                "}} catch(e) { r = null }";
                // Each matching INPUT becomes an object with its type, name, form action, value
                // and checked state. On any error the list becomes null, and the appended handler
                // code sends the result back as 'entries'.
                urlToListElements += new JsActionHandler(2, store).buildScript("'entries': r||null");
                urlToListElements += ";})();";
                // The script is stored in label before the file is read.
                store.label = urlToListElements;
                AutofillStore.load(store);
                break;
            }
        }
    }
}
