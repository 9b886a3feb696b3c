import java.io.InputStream;
import java.util.Hashtable;

public class ResourceTable {

	 
	private Hashtable table;
    private String filename;
	public ResourceTable(String filename) {
		this.filename=filename;
		loadResource(filename);		
		
	}

	/**
	 *Returns the string with the get keyword.
	 Returns null if the key is missing.
	 */
	public String getString(String key)
    {
    	String value;
    	
    	value=lookup(key.toLowerCase());
    	
    	if(value!=null)
    		return value;
    	else
    		return null;
    }

	/**
	 *Uses the lookup routine to get an array of integers
	 from the value. It expects the value to be in this format:
	 <br>1|2|3|-4|...
	 */
	public int[] getIntArray(String key)
    {
    	String values[]=getStringArray(key);
    	int ret[]=new int[values.length];
    	for(int i=0;i<values.length;i++)
    		ret[i]=Integer.parseInt(values[i]);
    	return ret;
    }

	/**
	 *Uses the lookup routine to get an array of strings.
	 Expects the list to be delimited by | and returns an array
	 holding -1 if the key is missing.
	 */
	public String[] getStringArray(String key)
    {
    	
		String ret[];
        int count=1;
//        If we can't find the element, return an array
//        with one element containing -1
        String look=lookup(key.toLowerCase());
        if (look!=null)
        {
			char chars[]=look.toCharArray();
            for(int x=0;x<chars.length;x++)
            	if(chars[x]=='|')
            		count+=1;
            	
            ret=new String[count];
            int start=0,field=0;
            
            for(int i=0;i<look.length();i++)
            {
				if(look.charAt(i)=='|')
                {
					ret[field]=look.substring(start,i);
                    field+=1;
                    start=i+1;
                }
                else
                    if(field==ret.length-1)
                    {
						ret[field]=look.substring(start,look.length());
                        break;
                    }
            }
        }
        else
        {
			ret=new String[1];
            ret[0]="-1";
        }
        return ret;
    }

	private String lookup(String key)
    {
		if(table==null)
			loadResource(filename);
        return (String)table.get(key.toLowerCase()); 
    }

	public int getInt( String key )
    {
		String s;
		s=lookup(key.toLowerCase());
        if (s!=null) return Integer.parseInt(s);
		else return -1;
    }

	public void loadResource(String fileName)
    {
		table=new Hashtable();
        InputStream s = null;		
        try
        {
			s = getClass().getResourceAsStream(fileName);            
			
			boolean end=false;
            StringBuffer line=new StringBuffer();
			byte b[]=new byte[1];
			
			while(!end){
				if (s.read(b)!=-1){
					if(b[0] == 10){
						String key,value,line2;
		                line2 = line.toString().trim();
		                
		                StringBuffer lineb =new StringBuffer("");
		                char c[]= new char[line2.length()];
		                byte bb[]= new byte[line2.length()];
		                line2.getChars(0 , line2.length(), c, 0);
		                for (int i=0; i<c.length; i++){
		                	
		                	bb[i]=(byte)c[i];
		                }
						try{
						
							for (int i=0; i<bb.length; ){		          
		                // Each pair of bytes forms one little-endian 16-bit char
						    int lowPart = bb[i++];			    
						    if ( lowPart < 0 ) lowPart += 256;
										    
						    int highPart = 0;
						    if (i < bb.length){
							    highPart = bb[i++];
							    if ( highPart < 0 ) highPart += 256;
						    }
						    		                
		                lineb.append( (char) (lowPart + (highPart << 8)) );
					}
							line2=null;
			                line2 = lineb.toString();
		              }catch(Exception e){
		            	  System.out.println(e);
		              }
		                if(line2.startsWith("#") || lineb.length() <= 2 || line2.indexOf('=') == -1)
		                {
							line.setLength(0);
		                    continue;
		                }

						key=line2.substring(0,line2.indexOf('=')).trim().toLowerCase();
		                value=line2.substring(line2.indexOf('=')+1).trim();
		                table.put(key,value);
		                
		                line.setLength(0);
						continue;
					}
					line.append((char)b[0]);
				}
				else
					end = true;
					
			}
							
        }
		catch(Exception e)
        {
			System.out.println("Error loading "+fileName+e);
        }finally
        {
			try
            {
				s.close();
            }catch(Exception e)
            {
				System.out.println("Error closing "+fileName+e);
            }
        }
    }
	
}
