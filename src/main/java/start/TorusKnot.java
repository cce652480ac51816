/*
 * Draws one 3D curve, a (3,5) torus knot, with colors that cycle along the parameter. graphLoop
 * reads the view angles "ha" and "va" on each pass.
 */
package start;

import com.cynodor.tex.graphXYZ.Curve;
import com.cynodor.tex.graphXYZ.GraphXYZDesc;
import com.cynodor.tex.graphXYZ.UVXYZ;

public class TorusKnot
	extends GraphXYZDesc
{
	public void graphInit()
	{
		maxFast = 1;
		minFast = 1;

		new Curve(this, 1, -1, 0.3, 200);
	}

	public void graphLoop()
	{
	    horAngle = vm.getDouble("ha");
	    verAngle = vm.getDouble("va");
	}

    public int graphFunc(
     final int function
    ,final UVXYZ p
    )
    {
    	switch (function)
    	{
        case -1:
            // colour of the curve segment, cycling along the parameter
            switch (((int)(p.u*60.0))%10) {
            case 0: return 13;
            case 1: return 23;
            case 2: return 33;
            case 3: return 43;
            case 4: return 53;
            case 5: return 63;
            case 6: return 73;
            case 7: return 83;
            case 8: return 93;
            case 9: return 103;
            }
            break;
		case 1:
        	{
				// (3,5) torus knot
				int n = 3;
				int m = 5;
				// As u goes from 0 to 1, a makes 5 turns around the tube while b makes 3 turns
				// around the central axis.
				double a = 2*m*Math.PI*p.u;
				double b = n*a/m;
				double r = 2+cos(a);
				p.x = r*cos(b)/2;
				p.y = r*sin(b)/2;
				p.z = sin(a)/2;
        	}
			break;
		default:
			break;
    	}
		return 0;
    }
}
