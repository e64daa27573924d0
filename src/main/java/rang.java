/*
 * Simulates drawing cards without replacement from a deck of n cards, k of them marked, until a
 * marked card comes up, and charts how often each rank of that first marked card occurs. The
 * control panel edits n, k and the run count, then sets redraw flags on the chart and table and
 * repaints both. The chart runs every simulation inside paint, showing the histogram and running
 * mean after each run. It then flags the table, which lists the counts per rank from the shared
 * histogram array.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

public class rang extends Applet
{
 static final long serialVersionUID=180213;

 controles C;
 dessin D;
 table T;
				
 /**
  * Reads an applet parameter as an int. A missing or non-numeric value, or a NullPointerException
  * from the lookup (as when started from main without an applet stub), leaves the default.
  */
 private int gparmi(String str,int defaut){
   int param=defaut;
   try{
     param=Integer.parseInt(getParameter(str));
   }catch(NumberFormatException E){}
   catch (NullPointerException e){}
   return param;
 }	
 

 public void init()
 {
  setLayout(new BorderLayout());
  
  int n=gparmi("n",52);
  int k=gparmi("k",4);
  int nsimul=gparmi("nsimul",100);

  D=new dessin(n,k,nsimul);
  T=new table(D);
  C=new controles(D,T);
 
  add(C,"North");
  add(D,"Center");
  add(T,"South");
  
 }
 public void destroy()  {
   remove(D);
   remove(C);
 }

 public String getAppletInfo(){ return "rang par m. Durand"; }
 

 
 protected class dessin extends Canvas{

   static final long serialVersionUID=180213;
   Image img;
   Graphics g;
   int n;
   /**
    * Number of histogram bins in use, n-k+1. The controls change it without resizing the array;
    * paint resizes it before the next run.
    */
   int bsup;
   int h,w;
   int N;
   double max;
   double somme;
   int histogramme[];

   boolean retrace;	
   int k;
   int nsimul;
   double darrond=100;

   Random rnd;
   
   public dessin(int n,int k,int nsimul){
     this.n=n;
     this.k=k;
     this.nsimul=nsimul;
     rnd=new Random();
     retrace=false;	
     // The first marked card comes after at most n-k unmarked ones, so ranks run from 1 to n-k+1;
     // n=52, k=4 gives 49 bins.
     bsup=n-k+1;
     histogramme= new int[bsup];	
   }

  private String sarrondi(double x){
      // Truncates rather than rounds, so 0.4567 becomes "0.45"; the small margin keeps 0.29 from
      // becoming "0.28" when x*darrond falls just under 29.
      x=Math.floor(x*darrond+1e-9);
      x=x/darrond;
      return Double.toString(x);
   }
   
   public void message(Graphics g,String s){
     g.drawString(s,10,10);
   }
   
   /**
    * Skips the default background clear, so the off-screen image is copied without flicker.
    */
   public void update(Graphics g){ paint(g); }

   private void affiche(Graphics g) {
       g.setColor(Color.white);
       g.fillRect(0,0,w,h);
       g.setColor(Color.yellow);
       g.drawLine(20,h-40,w,h-40);
       g.drawLine(20,40,20,h-40);
       g.setColor(Color.blue);
       g.drawString("0",5,h-40);
       // Labels the top of the axis with the tallest bar's share of all runs, max/N.
       g.drawString(sarrondi(max/N),5,40);
      
       int i;
       for(i=0;i<bsup;i++) {
	 int x = i*(w-50)/bsup+20;
	 // Scales bars so the most frequent rank reaches the top; max is at least 1 once a run is
	 // counted, so the division is defined.
	 int y = h-40-(int)(histogramme[i]/max*(h-80));
	 g.setColor(Color.black);
	 g.drawLine(x,y,x,h-40);
	 
	 g.setColor(Color.blue);
	 g.drawString(Integer.toString(i+1),x,h-10);
       }
   }

   
    public void paint(Graphics gc)
   {
     // Recreates the off-screen image when the canvas size changes and forces a new simulation,
     // since the old picture is lost.
     if (img==null || w!=getSize().width || h!=getSize().height)
       {
	 w=getSize().width;
	 h=getSize().height;
	 img=createImage(w,h);
	 g=img.getGraphics();
	 g.setColor(Color.white);
	 g.fillRect(0,0,w-2,h-2);
	 g.setColor(Color.black);
	 g.drawRect(0,0,w-1,h-1);
	 retrace=true;
       }
     
    
     if (retrace){

       retrace=false;
       max=0;
       N=0;
       
       // Reuses the array only when it is longer than needed, zeroing just the bins in use;
       // otherwise it makes a new zeroed array.
       if(bsup<histogramme.length){
	  for(int i=0;i<bsup;i++) histogramme[i]=0;
       }else histogramme= new int[bsup];

       int i=0,n1,k1,r;
       somme=0.;
       
       for(;i<nsimul;i++) {
	 
	 n1=n;
	 // on retire des cartes jusqu'a tomber sur l'une des k marquees
	 do
	   {
	     // Picks one of the n1 remaining cards uniformly, where indices below k are the marked
	     // ones, and an unmarked draw removes a card. For n=5, k=2: k1=3 drops n1 to 4, then k1=1
	     // stops, so r=1 and the rank is 2.
	     k1=(int)(n1*rnd.nextDouble());
	     n1=(k1>=k)?n1-1:n1;
	   }
	 while (k1>=k);
	 // r counts the unmarked cards drawn, so the histogram index is r while the summed rank is
	 // r+1.
	 r=n-n1;
	 
	 histogramme[r]++;
	 somme+=r+1;
	 if(histogramme[r]>max) max=histogramme[r];
	 
	 N=N+1;
	 // Redraws the chart after every run so the histogram visibly fills; i+1 is the number of runs
	 // so far.
	 affiche(g);
	 g.setColor(Color.white);
	 g.fillRect(1,1,getSize().width-2,12);
	 g.setColor(Color.black);
	 g.drawString("rang moyen = "+Double.toString(somme/(i+1)),2,10);
	 gc.drawImage(img,0,0,this);
       }
       
       // The table reads the histogram only after all runs finish.
       T.retrace=true;
       T.repaint();
     }
     gc.drawImage(img,0,0,this);
   }
   
 }
 
 protected class controles extends Panel implements ActionListener
 {
   static final long serialVersionUID=180213;
   
   Font f;
   dessin D;
   table T;
   TextField tn,tk,tnsimul;
   Button ok;

  private Label ajoutlbl(String s){
     Label l=new Label(s);
     l.setBackground(Color.lightGray);
     l.setFont(f);
     return l;
   }

  private TextField ajouttf(int i){
     TextField tf=new TextField(Integer.toString(i));
     tf.setFont(f);
     return tf;
   }
  private Button ajoutb(String s){
     Button b=new Button(s);
     b.setFont(f);
     b.addActionListener(this);
     return b;
   }

   public controles(dessin D,table T){
     this.D=D;
     this.T=T;
     
     setLayout(new FlowLayout());

     setBackground(Color.lightGray);
     f=new Font("Arial",Font.PLAIN,10);
     
     add(ajoutlbl("n ="));
     tn=ajouttf(D.n);
     add(tn);
     
     add(ajoutlbl(" k ="));
     tk=ajouttf(D.k);
     add(tk);

     add(ajoutlbl("nb simul. ="));
     tnsimul=ajouttf(D.nsimul);
     add(tnsimul); 
 
     ok=ajoutb("Ok");
     add(ok);
   }
   public void actionPerformed(ActionEvent evt){
     // A field that does not hold an integer keeps its previous value. Values are then clamped to
     // n>=1, 1<=k<=n and nsimul>=1, and the fields are rewritten with the values used.
     if(evt.getSource()==ok){
       
       try{
	 D.n=Integer.parseInt(tn.getText());
       }catch(NumberFormatException E){}
       if(D.n<=0) D.n=1;
       tn.setText(Integer.toString(D.n));
       
       
       try{
	 D.k=Integer.parseInt(tk.getText());
       }catch(NumberFormatException E){}
       if(D.k<=0) D.k=1;
       if(D.k>D.n) D.k=D.n;
       tk.setText(Integer.toString(D.k));
       
       D.bsup=D.n-D.k+1;

       
       try{
	 D.nsimul=Integer.parseInt(tnsimul.getText());
       }catch(NumberFormatException E){}
       if(D.nsimul<=0) D.nsimul=1;
       tnsimul.setText(Integer.toString(D.nsimul));
       
       // Both components rebuild their contents only while their own flag is set.
       T.retrace=true; D.retrace=true;
       D.repaint();
       T.repaint();
     }
   }
 }


 protected class table extends Panel
 {
   static final long serialVersionUID=180213;
   TextArea ta;
   dessin D;
   boolean retrace;

   public table(dessin D){
     this.D=D;
     setLayout(new FlowLayout());
     setBackground(Color.lightGray);
     ta=new TextArea("",3,50,TextArea.SCROLLBARS_HORIZONTAL_ONLY );
     add(ta);

     retrace=false;
   }
   /**
    * Builds two tab-separated rows, ranks 1..bsup and their counts. It clears the flag so that
    * only a new simulation rewrites the text.
    */
   public void paint(Graphics g){
     if (retrace){
       retrace=false;
   
       String l1="rang....\t";
       String l2="effectif\t";
       int k=0;
       for(;k<D.bsup;k++){
	 l1=l1+Integer.toString(k+1)+"\t";
	 l2=l2+Integer.toString(D.histogramme[k])+"\t";
       }
       ta.setText(l1+"\n"+l2);
     }
   }
 }

  protected static final class fermer extends WindowAdapter
     {
	public void windowClosing(WindowEvent evt)
	{
	    System.exit(0);
	}
     }


  public static void main(String[] args)
    {
	int L=500;
	int H=400;
	rang a=new rang();

	// Runs the applet lifecycle by hand inside a frame, so parameters take their defaults.
	a.init();
	a.start();

	Frame f=new Frame("rang");
	f.addWindowListener(new fermer());
	f.add(a);						
	f.setSize(L,H);
	f.setVisible(true);
    }
}
