/*
 * Tests the rang applet by starting it through its own main or in a hand-built frame. Each test
 * sets the input fields on the event thread, fires the Ok button, then parses the tab-separated
 * table of rank counts that appears in the text area. attend polls a condition on the event thread
 * until it holds or sixty seconds pass. ferme disposes every frame after each test, and fermeture
 * runs main in a separate JVM.
 */
import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import org.junit.After;
import org.junit.Test;

public class rangTest
{
 /**
  * invokeAndWait blocks until the runnable has finished on the AWT event thread, so the component
  * state read or set there is not racing the GUI.
  */
 static void edt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

 static void attend(BooleanSupplier c) throws Exception {
  long fin=System.currentTimeMillis()+60000;
  // A one-element array, because a lambda may only assign into something captured, not into a
  // local.
  boolean[] ok={false};
  while(true){
   edt(()->ok[0]=c.getAsBoolean());
   if(ok[0]) return;
   // Checked after each poll, so a condition that first holds at the last poll still passes.
   assertTrue("delai depasse",System.currentTimeMillis()<fin);
   Thread.sleep(50);
  }
 }

 static Frame fenetre() {
  for(Frame f:Frame.getFrames())
   if(f.isVisible() && f.getTitle().equals("rang")) return f;
  return null;
 }

 // the table once filled: the count of each rank, after checking that the ranks run 1, 2, ...
 static int[] table(rang a) throws Exception {
  // Waits for a non-empty table. For example, rows "rang....\t1\t2" and "effectif\t60\t40" give
  // {60,40}.
  attend(()->!a.T.ta.getText().isEmpty());
  String[] l=a.T.ta.getText().split("\n");
  String[] r=l[0].split("\t"),e=l[1].split("\t");
  assertEquals("rang....",r[0]);
  assertEquals("effectif",e[0]);
  assertEquals(r.length,e.length);
  int[] t=new int[r.length-1];
  for(int i=1;i<r.length;i++){
   assertEquals(""+i,r[i]);
   t[i-1]=Integer.parseInt(e[i]);
  }
  return t;
 }

 static void champs(rang a,String n,String k,String ns){
  assertEquals(n,a.C.tn.getText());
  assertEquals(k,a.C.tk.getText());
  assertEquals(ns,a.C.tnsimul.getText());
 }

 static int[] ok(rang a,String n,String k,String ns) throws Exception {
  edt(()->{
   a.C.tn.setText(n); a.C.tk.setText(k); a.C.tnsimul.setText(ns);
   // Clears the old table so that table() waits for this click's result rather than reading the
   // previous one.
   a.T.ta.setText("");
   a.C.ok.dispatchEvent(new ActionEvent(a.C.ok,ActionEvent.ACTION_PERFORMED,"Ok"));
  });
  return table(a);
 }

 static rang lance() throws Exception {
  rang.main(new String[0]);
  attend(()->fenetre()!=null);
  return (rang)fenetre().getComponent(0);
 }

 @After public void ferme(){
  for(Frame f:Frame.getFrames()) f.dispose();
 }

 @Test public void demarre() throws Exception {
  rang a=lance();
  assertEquals(500,fenetre().getWidth());
  assertEquals(400,fenetre().getHeight());
  int[] t=table(a);
  // With the defaults n=52 and k=4 there are 52-4+1=49 ranks.
  assertEquals(49,t.length);
  assertEquals(100,IntStream.of(t).sum());
  champs(a,"52","4","100");
 }

 @Test public void tirages() throws Exception {
  rang a=lance();
  table(a);
  int[] t=ok(a,"5","5","30");
  // With k equal to n, only rank 1 exists, so all 30 draws land there.
  assertArrayEquals(new int[]{30},t);
  t=ok(a,"10","2","5000");
  assertEquals(9,t.length);
  assertEquals(5000,IntStream.of(t).sum());
  double s=0;
  for(int i=0;i<t.length;i++) s+=(i+1)*t[i];
  assertEquals(5000,a.D.N);
  assertEquals(s/5000,a.D.somme/a.D.N,1e-9);
  // The mean rank is expected near (10+1)/(2+1)=11/3.
  assertEquals(11/3.,s/5000,0.15);
 }

 @Test public void arrondi() throws Exception {
  rang a=new rang();
  a.init();
  Method m=rang.dessin.class.getDeclaredMethod("sarrondi",double.class);
  m.setAccessible(true);
  // sarrondi cuts to two decimals, so 0.4567 gives "0.45" and 29/100. still gives "0.29".
  assertEquals("0.45",m.invoke(a.D,0.4567));
  assertEquals("0.29",m.invoke(a.D,29/100.));
 }

 @Test public void controles() throws Exception {
  rang a=lance();
  table(a);
  assertEquals(1,ok(a,"6","9","50").length);
  // k above n is brought down to n, which leaves a single rank.
  champs(a,"6","6","50");
  int[] t=ok(a,"abc","0","-3");
  // Non-numeric n keeps 6, and k=0 and nsimul=-3 are raised to 1, giving 6 ranks and 1 draw.
  champs(a,"6","1","1");
  assertEquals(6,t.length);
  assertEquals(1,IntStream.of(t).sum());
  ok(a,"0","2","x");
  champs(a,"1","1","1");
 }

 @Test public void reutilise() throws Exception {
  rang a=lance();
  for(int[] p:new int[][]{{52,4},{10,5},{30,11},{60,2}}){
   int[] t=ok(a,""+p[0],""+p[1],"200");
   // For example, n=30 and k=11 give 20 ranks.
   assertEquals(p[0]-p[1]+1,t.length);
   assertEquals(200,IntStream.of(t).sum());
  }
 }

 @Test public void redimensionne() throws Exception {
  rang a=lance();
  table(a);
  edt(()->{ a.T.ta.setText(""); fenetre().setSize(700,450); });
  assertEquals(100,IntStream.of(table(a)).sum());
  // After the resize the table is filled again, and D's w must follow its new width.
  attend(()->a.D.w==a.D.getWidth() && a.D.w>500);
 }

 // the host's part: the page's parameters, null for one not given
 static AppletStub stub(Map<String,String> p){
  // Answers getParameter from the map and returns null for every other stub method.
  return (AppletStub)Proxy.newProxyInstance(null,new Class<?>[]{AppletStub.class},
   (o,m,x)->m.getName().equals("getParameter")?p.get(x[0]):null);
 }

 @Test public void page() throws Exception {
  rang a=new rang();
  a.setStub(stub(Map.of("n","10","k","2","nsimul","abc")));
  Frame f=new Frame("rang");
  f.add(a);
  f.setSize(500,400);
  a.init();
  a.start();
  f.setVisible(true);
  int[] t=table(a);
  assertEquals(9,t.length);
  assertEquals(100,IntStream.of(t).sum());
  champs(a,"10","2","100");
  edt(a::destroy);
  assertArrayEquals(new Object[]{a.T},a.getComponents());

  rang b=new rang();
  b.setStub(stub(Map.of("n","7")));
  b.init();
  assertEquals(7,b.D.n);
  assertEquals(4,b.D.k);
  assertEquals(100,b.D.nsimul);
 }

 // run on its own by fermeture(): starts the program, then closes its window
 public static void main(String[] args) throws Exception {
  lance();
  edt(()->fenetre().dispatchEvent(new WindowEvent(fenetre(),WindowEvent.WINDOW_CLOSING)));
 }

 @Test public void fermeture() throws Exception {
  // Runs this class's main in a child JVM with the same classpath and output.
  Process p=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-cp",
   System.getProperty("java.class.path"),"rangTest").inheritIO().start();
  try{
   assertTrue(p.waitFor(60,java.util.concurrent.TimeUnit.SECONDS));
   // destroyForcibly in finally ends the child even if it overran.
   assertEquals(0,p.exitValue());
  }finally{ p.destroyForcibly(); }
 }
}
