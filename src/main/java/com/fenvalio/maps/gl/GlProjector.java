/*
 * Maps a touch point on the rotated map view to screen coordinates, using matrices captured from
 * the GL context. setSize and captureMatrices must run before toRotatedScreenPoint, which reads
 * width, height and the stored matrices.
 */
package com.fenvalio.maps.gl;

import android.graphics.Point;
import android.opengl.GLU;

import com.fenvalio.maps.AndroidJni;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlProjector
{
	float[] modelMatrix = new float[16];
	float[] projMatrix = new float[16];
	int[] viewport = new int[4];
	int width = 0;
	int height = 0;
	
	public void setSize(int iWidth, int iHeight)
	{
		width = iWidth;
		height = iHeight;
	}
	
	public void captureMatrices(GL10 gl)
	{
		//获取当前opengl环境的模型矩阵
		((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelMatrix, 0);
		//获取当前opengl环境的投影矩阵
		((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, projMatrix, 0);
		//视口取值[0,0,w,h]
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
	}
	
	// 屏幕上某点转屏幕上的某点
	public void toRotatedScreenPoint(int iX, int iY, int[] glScreen)
	{
		float[] ret = new float[4];
		//OpenGL的坐标y方向上于屏幕方向相反，所以需要翻转一下
		float fy = height - iY;
		// 计算旋转后的角度
		float fAngle = AndroidJni.GetMapRotate();
		Point newpoint = new Point();
		Point center = new Point(width / 2, height / 2);
		// Rotates the point about the view centre by the negative map angle: with angle 90 and
		// centre (100,100), point (150,100) becomes (100,150).
		float zc = (float) Math.cos(-fAngle * Math.PI / 180);
        float zs = (float) Math.sin(-fAngle * Math.PI / 180);
        newpoint.x = (int) ((iX - center.x) * zc + (iY - center.y) * zs) + center.x;
        newpoint.y = (int) (-(iX - center.x) * zs + (iY - center.y) * zc + center.y);
		// Projecting the rotated point gives its window depth in ret[2]. The original point is
		// then unprojected at that depth and divided by the fourth component.
		GLU.gluProject(newpoint.x, height - newpoint.y, 0, modelMatrix, 0, projMatrix, 0, viewport, 0, ret, 0);
		// 反算
		GLU.gluUnProject(iX, fy, ret[2], modelMatrix, 0, projMatrix, 0, viewport, 0, ret, 0);
		ret[0] /= ret[3];
		ret[1] /= ret[3];
		ret[2] /= ret[3];
		
		glScreen[0] = (int)ret[0];
		glScreen[1] = (int)(height - ret[1]);
	}
}
