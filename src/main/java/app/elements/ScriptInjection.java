/*
 * Pairs a script element with its page collector and runs the script in that page's tab.
 */
package app.elements;

public final class ScriptInjection {

    public final Element script;
    public final ElementCollector page;
    public String caption;

    public ScriptInjection(ElementCollector p,Element s,String c){
        page=p;
        script=s;
        caption=c;
    }

    public final void inject(){
        // The URL calls window.<callbackPrefix><elementId>() and then calls the result if it is a
        // function.
        String url="javascript:var func = window."+Element.callbackPrefix+script.elementId+"();"
            +"if (typeof func == 'function') func();";
        page.tab.loadUrl(url,null);
    }
}
