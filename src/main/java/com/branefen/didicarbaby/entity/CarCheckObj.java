package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 爱车体检项目
 */
public class CarCheckObj extends EntityObject {
	private MapsObj maps;

	public MapsObj getMaps() {
		return maps;
	}

	/**
	 * 按系统分组（B、C、L、P、U）的体检项目名称
	 */
	public static class MapsObj {
		private List<String> b;
		private List<String> c;
		private List<String> l;
		private List<String> p;
		private List<String> u;

		public List<String> getB() {
			return b;
		}

		public List<String> getC() {
			return c;
		}

		public List<String> getL() {
			return l;
		}

		public List<String> getP() {
			return p;
		}

		public List<String> getU() {
			return u;
		}
	}
}
