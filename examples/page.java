// Stands in for the browser or applet viewer that shows the page holding rang: it hands in the
// page's parameters, given here as name=value arguments, and runs the applet as such a host does.
// From the root, after the build: java -cp target/classes examples/page.java n=10 k=2 nsimul=500
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

public class page implements AppletStub
{
 HashMap<String,String> param=new HashMap<String,String>();

 public boolean isActive(){ return true; }
 public URL getDocumentBase(){ return null; }
 public URL getCodeBase(){ return null; }
 public String getParameter(String nom){ return param.get(nom); }
 public AppletContext getAppletContext(){ return null; }
 public void appletResize(int l,int h){}

 public static void main(String[] args)
 {
  page p=new page();
  for(String a:args){
   int i=a.indexOf('=');
   if(i>0) p.param.put(a.substring(0,i),a.substring(i+1));
  }
  rang r=new rang();
  r.setStub(p);

  Frame f=new Frame("rang");
  f.addWindowListener(new WindowAdapter(){
    public void windowClosing(WindowEvent evt){
     r.stop();
     r.destroy();
     System.exit(0);
    }
   });
  f.add(r);
  f.setSize(500,400);
  System.out.println(r.getAppletInfo());
  r.init();
  r.start();
  f.setVisible(true);
 }
}
